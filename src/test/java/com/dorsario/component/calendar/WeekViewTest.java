/*
 * Robolectric tests of the calendar's WeekView and WeekPager. Two tests find the ViewPager among
 * WeekView's direct children. One searches its made pages for the single cell showing today's day
 * of month, clicks it and expects the listener to receive year, 1-based month and day. The other
 * checks the page count and that the pager opens on the last page. The third test checks that,
 * once its activity is destroyed, a WeekPager keeps the same adapter when a date is posted on
 * CalendarBus.
 */
package com.dorsario.component.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeekViewTest {

    /**
     * Depth-first search collecting every TextView whose text equals the given string. A matching
     * view is not searched further, and views that are neither a match nor a group are skipped.
     */
    private static void collectDays(View view, String text, List<TextView> out) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectDays(group.getChildAt(i), text, out);
        }
    }

    @Test
    public void tappingTodayReportsItsDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekView weekView = new WeekView(activity);
        List<String> clicked = new ArrayList<>();
        weekView.setOnDateClickListener((y, m, d) -> clicked.add(y + "-" + m + "-" + d));
        activity.setContentView(weekView);
        // Idling lets the pager lay out and create its pages, so the pager has children to search.
        shadowOf(Looper.getMainLooper()).idle();

        Calendar today = Calendar.getInstance();
        ViewPager pager = null;
        for (int i = 0; i < weekView.getChildCount(); i++) {
            if (weekView.getChildAt(i) instanceof ViewPager) pager = (ViewPager) weekView.getChildAt(i);
        }
        List<TextView> cells = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the pages the pager has created are searched, and among them exactly one cell
            // is expected to show today's day number.
            collectDays(pager.getChildAt(i), String.valueOf(today.get(Calendar.DATE)), cells);
        }
        assertEquals(1, cells.size());
        cells.get(0).performClick();

        // Calendar.MONTH counts from 0, so 1 is added: the listener is expected to report months 1
        // to 12.
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE),
                clicked.get(0));
    }

    @Test
    public void theStripRunsFromAMonthAgoUpToThisWeek() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekView weekView = new WeekView(activity);
        ViewPager pager = null;
        for (int i = 0; i < weekView.getChildCount(); i++) {
            if (weekView.getChildAt(i) instanceof ViewPager) pager = (ViewPager) weekView.getChildAt(i);
        }
        // A month back (28 to 31 days) from its Monday up to today's week is five or six weeks.
        int weeks = pager.getAdapter().getCount();
        assertTrue(weeks + " weeks", weeks == 5 || weeks == 6);
        // It opens on today, and today's week is the last page: no weeks of future days follow.
        assertEquals(weeks - 1, pager.getCurrentItem());
    }

    @Test
    public void aWeekPagerOfAClosedScreenNoLongerFollowsPickedDates() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        WeekPager pager = new WeekPager(screen.get());
        screen.get().setContentView(pager);
        // Idled so the pager is attached and has its adapter before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        PagerAdapter adapter = pager.getAdapter();
        // Ends the screen's lifecycle; the test still holds the pager itself.
        screen.pause().stop().destroy();

        CalendarBus.getInstance().post(new DateHolder(new DateTime()));

        // assertSame requires the very same adapter instance, so the destroyed pager must not
        // replace its adapter in response to the posted date.
        assertSame(adapter, pager.getAdapter());
    }
}
