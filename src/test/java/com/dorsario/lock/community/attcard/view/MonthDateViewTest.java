package com.dorsario.lock.community.attcard.view;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Month paging of the attendance calendar. Months are 0-based. */
@RunWith(RobolectricTestRunner.class)
public class MonthDateViewTest {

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
        assertDate(view, 2024, 1, 29);
        view.nextMonth();
        assertDate(view, 2024, 2, 31);
    }

    @Test
    public void lastDayMovesToLastDayOfThePreviousMonth() throws Exception {
        MonthDateView view = viewAt(2023, 2, 31);
        view.previousMonth();
        assertDate(view, 2023, 1, 28);
    }

    @Test
    public void otherDaysKeepTheirDayAcrossTheYearEnd() throws Exception {
        MonthDateView view = viewAt(2023, 11, 15);
        view.nextMonth();
        assertDate(view, 2024, 0, 15);
        view.previousMonth();
        assertDate(view, 2023, 11, 15);
    }
}
