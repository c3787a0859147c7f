/*
 * ViewPager for the week calendar. At construction it counts the Monday-based weeks from a fixed
 * start date to today into the static weekCount, gives itself a free view id, builds a
 * PagerAdapter opening on the last page (the current week), and joins CalendarBus. Date events
 * from the bus update WeekFragment's static selectedDate and maxDate and rebuild the adapter
 * around the posted date.
 */
package com.dorsario.component.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;

import com.squareup.otto.Subscribe;
import com.dorsario.component.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * View pager with one page per week, from 2018-07-01 up to the current week.
 */
public class WeekPager extends ViewPager {
    PagerAdapter adapter;
    boolean currentPageSet;
    int pos;
    /**
     * Static and shared with PagerAdapter, whose page count and starting page both read it, so it
     * must be set before any adapter is built.
     */
    public static int weekCount;
    private TypedArray styleAttrs;

    public WeekPager(Context context) {
        super(context);
        init(null);
    }

    public WeekPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private int nextFreeViewId() {
        // Counts up from 1 to the first id that findViewById matches on neither this view nor any
        // descendant. The fragment adapter adds its pages into the container by that id.
        int id = 0;
        do {
            id++;
        } while (findViewById(id) != null);
        return id;
    }

    private void init(AttributeSet attrs) {
        if (attrs != null)
            styleAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.WeekCalendar);

        // Has to run before setupAdapter, which reads weekCount for the starting page.
        getWeekNum();

        setId(nextFreeViewId());

        if (!isInEditMode()) {
            DateTime currentDate = new DateTime();
            setupAdapter(currentDate);
            CalendarBus.getInstance().register(this);
        }
    }

    /**
     * Weeks begin on Monday. The count includes both ends. On a parse failure, weekCount stays
     * unchanged.
     */
    private void getWeekNum() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date maxDate = new Date();
        Date minDate = null;
        try {
            minDate = sdf.parse("2018-07-01");

            Calendar minCalendar = Calendar.getInstance();
            minCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            minCalendar.setTime(minDate);

            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            maxCalendar.setTime(maxDate);

            // 移动到起点所在周的周一，再逐周计数直到超过结束时间
            minCalendar.add(Calendar.DATE, -((minCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            int totalWeeks = 0;
            // The shift above sends a Sunday start (DAY_OF_WEEK 1) back (1+5)%7 = 6 days to its
            // Monday, while a Monday (2) stays put. The loop then counts week starts up to and
            // including now, so a today still inside the start week gives 1.
            while (!minCalendar.after(maxCalendar)) {
                totalWeeks++;
                minCalendar.add(Calendar.DATE, 7);
            }
            weekCount = totalWeeks;

        }catch (ParseException p){
            p.printStackTrace();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Back on a window after a detach: registers again (CalendarBus ignores a repeat).
        if (!isInEditMode()) CalendarBus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bus is shared: off the window, the pager leaves it so a closed screen is not kept.
        CalendarBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // AdapterRefresher runs later from the view's message queue, after the restore has
        // finished.
        post(new AdapterRefresher(this));
    }

    @Subscribe
    public void setCurrentPage(DirectionProvider provider) {
        currentPageSet = true;
        provider.getDirection();
        // paging by direction is not implemented; this always fails
        throw new NullPointerException();
    }

    @Subscribe
    public void setSelectedDate(DateHolder holder) {
        // Delivered on the main thread by CalendarBus. The last page is then rebuilt to show the
        // week of the posted date.
        WeekFragment.selectedDate = holder.getDateTime();
        setupAdapter(holder.getDateTime());
    }

    @Subscribe
    public void setStartDate(StartDateHolder startDateHolder){
        // The posted date becomes both the upper bound, beyond which WeekFragment greys days, and
        // the selection.
        WeekFragment.maxDate = startDateHolder.getStartDate();
        WeekFragment.selectedDate = startDateHolder.getStartDate();
        setupAdapter(startDateHolder.getStartDate());
    }

    private void setupAdapter(DateTime defaultDate) {
        pos = weekCount - 1;

        // getContext() must be an AppCompatActivity, or this cast throws ClassCastException.
        adapter = new PagerAdapter(((AppCompatActivity) getContext()).getSupportFragmentManager(), defaultDate);
        setAdapter(adapter);

        addOnPageChangeListener(new WeekPageChangeListener(this));

        setOverScrollMode(OVER_SCROLL_NEVER);

        // pos is weekCount - 1, the page PagerAdapter treats as the default date's own week.
        setCurrentItem(pos);
        /*设置weekViewpager的背景色*/
        if(styleAttrs != null) {
            setBackgroundColor(styleAttrs.getColor(R.styleable.WeekCalendar_daysBackgroundColor, ContextCompat.getColor(getContext(), R.color.common_50_percent_transparent)));
        }

        if(WeekFragment.selectedDate == null){
            WeekFragment.selectedDate = new DateTime();
        }
    }

}
