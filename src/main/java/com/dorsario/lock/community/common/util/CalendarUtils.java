package com.dorsario.lock.community.common.util;

import java.util.Calendar;

/**
 * Month arithmetic for the attendance calendar. Months are 0-based, as in java.util.Calendar.
 */
public class CalendarUtils {

    /** The weekday of the month's first day: 1 for Sunday up to 7 for Saturday. */
    public static int getFirstDayOfWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** The number of days of the month, 28 to 31. */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
