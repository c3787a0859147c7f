/*
 * Checks MonthDateView's month paging and its tap hit-testing. setSelectedDate is private, so
 * viewAt reaches it through reflection, and the getters read back the selected year, 0-based month
 * and day. The paging cases show how the day is chosen: a last day moves to the new month's last
 * day, a day past the new month's end becomes its last day, and other days keep their number.
 */
package com.dorsario.lock.community.attcard.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Month paging of the attendance calendar. Months are 0-based. */
@RunWith(RobolectricTestRunner.class)
public class MonthDateViewTest {

    /**
     * Builds the view with a null AttributeSet and selects the date through the private setter.
     */
    private MonthDateView viewAt(int year, int month, int day) throws Exception {
        MonthDateView view = new MonthDateView(RuntimeEnvironment.getApplication(), null);
        Method set = MonthDateView.class.getDeclaredMethod("setSelectedDate", int.class, int.class, int.class);
        set.setAccessible(true);
        set.invoke(view, year, month, day);
        return view;
    }

    private static void assertDate(MonthDateView view, int year, int month, int day) {
        assertEquals(year, view.getmSelYear());
        assertEquals(month, view.getmSelMonth());
        assertEquals(day, view.getmSelDay());
    }

    @Test
    public void lastDayMovesToLastDayOfTheNextMonth() throws Exception {
        MonthDateView view = viewAt(2024, 0, 31);
        view.nextMonth();
        // 2024 is a leap year, so January 31 becomes February 29, and from February's last day the
        // next page is March 31, not March 29.
        assertDate(view, 2024, 1, 29);
        view.nextMonth();
        assertDate(view, 2024, 2, 31);
    }

    @Test
    public void lastDayMovesToLastDayOfThePreviousMonth() throws Exception {
        MonthDateView view = viewAt(2023, 2, 31);
        view.previousMonth();
        // 2023 is not a leap year, so March 31 becomes February 28.
        assertDate(view, 2023, 1, 28);
    }

    @Test
    public void otherDaysKeepTheirDayAcrossTheYearEnd() throws Exception {
        MonthDateView view = viewAt(2023, 11, 15);
        view.nextMonth();
        // Month 11 plus one wraps to month 0 of the next year, and paging back returns to December
        // 15.
        assertDate(view, 2024, 0, 15);
        view.previousMonth();
        assertDate(view, 2023, 11, 15);
    }

    @Test
    public void aDayPastTheEndOfAShorterMonthBecomesItsLastDay() throws Exception {
        MonthDateView view = viewAt(2023, 0, 30);
        view.nextMonth();
        // January 30 has no match in February 2023, so it clamps to February 28; March 29 does the
        // same going back.
        assertDate(view, 2023, 1, 28);
        view = viewAt(2023, 2, 29);
        view.previousMonth();
        assertDate(view, 2023, 1, 28);
    }

    @Test
    public void aTapOnTheSparePixelsAtTheRightEdgeSelectsTheLastColumn() throws Exception {
        MonthDateView view = viewAt(2023, 9, 1); // October 2023 starts on a Sunday: five rows
        // Seven columns in 705 px gives 100 px each with 5 px over; x=703 divided by 100 is index
        // 7, one past the last column index 6, and the tap must still select the last column.
        view.layout(0, 0, 705, 500); // seven 100 px columns, 5 px to spare
        // Draws once into an offscreen bitmap so the view has gone through a draw before it
        // receives touches.
        view.draw(new Canvas(Bitmap.createBitmap(705, 500, Bitmap.Config.ARGB_8888)));
        // A down and an up at the same point near the top make one tap.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 703, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 703, 50, 0));
        // October 1, 2023 is a Sunday, so the first row's last column is October 7.
        assertDate(view, 2023, 9, 7); // the first Saturday
    }
}
