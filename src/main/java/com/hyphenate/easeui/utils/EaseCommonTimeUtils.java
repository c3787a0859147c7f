/*
 * Turns timestamps into display text for chat screens: a time for today, "yesterday" plus a time,
 * or a full date and time, and relative day names or weekdays for date strings. Day boundaries
 * come from toDay, which shifts UTC millis by the default time zone offset before dividing by the
 * day length, so "same day" means the same local calendar day. Formats come from DateUtils and
 * labels from the string resources in TConstant.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.dorsario.lock.service.util.DateUtils;

import com.hyphenate.easeui.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EaseCommonTimeUtils {
    private static final String TAG = EaseCommonTimeUtils.class.getSimpleName();

    public static final int SECONDS_IN_DAY = 60 * 60 * 24;
    /**
     * 86,400 seconds times 1000, kept as long: 86,400,000.
     */
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    /**
     * Compares against the current clock. The interval bounds are a quick reject, since timestamps
     * a full day or more apart cannot share a calendar day; toDay is only evaluated when they are
     * within 24 hours.
     */
    public static boolean isSameDayOfMillis(final long ms1) {
        final long ms2 = System.currentTimeMillis();
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    private static long toDay(long millis) {
        // Example at UTC+8: 1,000,000 ms plus a 28,800,000 ms offset is 29,800,000, which divided
        // by 86,400,000 gives local day 0.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    public static String getTimestampString(Context context, Date d) {
        long when = d.getTime();
        // Checks run from newest to oldest: today first, then yesterday via DateUtils, otherwise a
        // full date and time.
        if (isSameDayOfMillis(when)) {
            return DateUtils.getTimeFormat().format(d);
        } else if (DateUtils.isYesterday(when)) {
            return context.getString(R.string.yesterday) + " " + DateUtils.getTimeFormat().format(d);
        } else {
            return DateUtils.getDateTimeFormat().format(d);
        }
    }

    /**
     * 两个时间戳按同一格式格式化后是否相同
     */
    public static boolean isCloseEnough(long l1, long l2) {
        // The granularity the compare format keeps decides what counts as close enough; two
        // timestamps match when their formatted strings are equal.
        SimpleDateFormat sd = DateUtils.getCompareFormat();
        Date d1 = new Date(l1);
        String str1 = sd.format(d1);
        Date d2 = new Date(l2);
        String str2 = sd.format(d2);
        if (str1.equals(str2)) {
            return true;
        }
        return false;
    }

    /**
     * 将时间字符串转为相对今天的日期描述
     */
    public static String getDateDetail(String timestamp, Context context) {
        Calendar weeHour = Calendar.getInstance();
        Calendar oneHour = Calendar.getInstance();
        Date nowDate = new Date();
        DateFormat sdf = DateUtils.getDateFormat();
        try {
            // Formatting now and parsing it back drops whatever the date format does not carry,
            // giving today's date to compare against.
            weeHour.setTime(sdf.parse(sdf.format(nowDate)));
            // Time fields are zeroed on both calendars so only the date parts count.
            weeHour.set(Calendar.HOUR, 0);
            weeHour.set(Calendar.MINUTE, 0);
            weeHour.set(Calendar.SECOND, 0);
            // An unparseable timestamp throws ParseException, which makes the method return null.
            oneHour.setTime(sdf.parse(timestamp));
            oneHour.set(Calendar.HOUR, 0);
            oneHour.set(Calendar.MINUTE, 0);
            oneHour.set(Calendar.SECOND, 0);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        // Both calendars go through toDay, so the difference is a whole number of local days;
        // multiplying by MILLIS_IN_DAY and then dividing by the same amount gives that count back,
        // e.g. a date two days ago gives -2.
        long distance = (toDay(oneHour.getTimeInMillis()) - toDay(weeHour.getTimeInMillis())) * MILLIS_IN_DAY;
        int day = (int) (distance / (24 * 60 * 60 * 1000));
        return showDateDetail(day, oneHour, context);
    }

    /**
     * 按相差天数返回日期描述，超出前后两天时返回星期
     */
    public static String showDateDetail(int day, Calendar oneHour, Context context) {
        // Offsets from -2 to 2 map to fixed labels; any other offset falls through to the weekday
        // of the parsed date.
        switch (day) {
            case -2:
                return context.getString(TConstant.BEFORE_YESTERDAY);
            case -1:
                return context.getString(TConstant.YESTERDAY);
            case 0:
                return context.getString(TConstant.TODAY);
            case 1:
                return context.getString(TConstant.TOMORROW);
            case 2:
                return context.getString(TConstant.AFTER_TOMORROW);
            default:
                break;
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the cases below.
        int dateAlt = oneHour.get(Calendar.DAY_OF_WEEK);
        switch (dateAlt) {
            case 1:
                return context.getString(TConstant.SUNDAY);
            case 2:
                return context.getString(TConstant.MONDAY);
            case 3:
                return context.getString(TConstant.TUESDAY);
            case 4:
                return context.getString(TConstant.WEDNESDAY);
            case 5:
                return context.getString(TConstant.THURSDAY);
            case 6:
                return context.getString(TConstant.FRIDAY);
            case 7:
                return context.getString(TConstant.SATURDAY);
            default:
                break;
        }
        // Reached only if DAY_OF_WEEK were outside 1 to 7.
        return null;
    }

    /**
     * Resource ids for the day labels that showDateDetail returns.
     */
    public interface TConstant {
        int TODAY = R.string.today;
        int YESTERDAY = R.string.yesterday;
        int TOMORROW = R.string.tomorrow;
        int BEFORE_YESTERDAY = R.string.before_yesterday;
        int AFTER_TOMORROW = R.string.after_tomorrow;
        int SUNDAY = R.string.sunday;
        int MONDAY = R.string.monday;
        int TUESDAY = R.string.tuesday;
        int WEDNESDAY = R.string.wednesday;
        int THURSDAY = R.string.thursday;
        int FRIDAY = R.string.friday;
        int SATURDAY = R.string.saturday;
    }
}
