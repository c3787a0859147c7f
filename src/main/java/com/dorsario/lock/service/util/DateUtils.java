/*
 * Formats, parses and compares timestamps with a new SimpleDateFormat or Calendar on each call, so
 * results follow the device's default time zone and locale. Day, month and year checks format both
 * instants with one pattern and compare the strings. Month bounds come from Calendar's smallest
 * and largest day-of-month values. Many of the smaller methods just forward to another one with a
 * fixed pattern. The parsing helpers return -1 on failure, and formatters that take a boxed Long
 * return an empty string for null.
 */
package com.dorsario.lock.service.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * Utility class providing methods for handling {@link java.util.Date} and {@link Calendar} objects.
 */
public class DateUtils {

    /**
     * Compares the yyyy.MM.dd strings of now and time, so any two instants on the same local
     * calendar day match.
     */
    public static boolean isSameDay(long time){
        return formatDotDate(System.currentTimeMillis()).equals(formatDotDate(time));
    }

    /**
     * The pattern includes the year, so the same month in a different year returns false.
     */
    public static boolean isSameMonth(long time){
        return isSameAsNow(time, "yyyy-MM");
    }

    //即检查月份，也检查年份
    public static boolean isSameMonthCheck(long millisNow){
        // Behaves exactly like isSameMonth.
        return isSameAsNow(millisNow, "yyyy-MM");
    }

    //获取开始时间戳
    public static long getMonthStartMillis(int year, int month) {
        // month is 1-based here and is shifted to Calendar's 0-based field. Only year, month and
        // day are replaced, so the result keeps the hour, minute, second and millisecond of the
        // moment of the call.
        Calendar cal = Calendar.getInstance();
        // 设置年份
        cal.set(Calendar.YEAR, year);
        // 设置月份
        cal.set(Calendar.MONTH, month - 1);
        // 获取某月最小天数
        int firstDay = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
        // 设置日历中月份的最小天数
        cal.set(Calendar.DAY_OF_MONTH, firstDay);

        return cal.getTimeInMillis();
    }

    //获取结束时间戳
    public static long getMonthEndMillis(int year, int month) {
        // Same approach as the start version, but it moves to the last day of the month, for
        // example day 29 for month 2 of 2024. The time of day of the call also stays in this
        // result.
        Calendar cal = Calendar.getInstance();
        // 设置年份
        cal.set(Calendar.YEAR, year);
        // 设置月份
        cal.set(Calendar.MONTH, month - 1);
        // 获取某月最大天数
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 设置日历中月份的最大天数
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        return cal.getTimeInMillis();
    }

    /**
     * Inclusive at from and exclusive at to. With from 100 and to 200, the value 100 gives true,
     * 150 gives true and 200 gives false.
     */
    public static boolean isBetween(long currentTime, long from, long to){
        Date currDate = new Date(currentTime);
        Date fromDate = new Date(from);
        Date toDate   = new Date(to);

        if (currDate.getTime() == fromDate.getTime()) {
            return true;
        }

        Calendar date = Calendar.getInstance();
        date.setTime(currDate);
        Calendar begin = Calendar.getInstance();
        begin.setTime(fromDate);
        Calendar end = Calendar.getInstance();
        end.setTime(toDate);

        return date.after(begin) && date.before(end);

    }

    public static String formatDate(Long milliseconds, String pattern) {
        Date date;
        // Unboxing a null milliseconds throws inside the try, so null returns an empty string
        // instead of throwing.
        try {
            date = new Date(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * Any detail finer than the pattern is ignored. With "yyyy" as the pattern, any instant in the
     * current year returns true.
     */
    public static boolean isSameAsNow(long millis, String pattern){
        Date date = new Date(millis);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String dateStr = simpleDateFormat.format(date);
        String nowStr = simpleDateFormat.format(new Date());
        if (dateStr.equals(nowStr)) {
            return true;
        }
        return false;
    }

    /**
     * The year comes from today's yyyy.MM.dd string, as four characters.
     */
    public static String getCurrentYear(){
        return formatYear(System.currentTimeMillis());
    }

    /**
     * Only the day is moved to the first of the month; the time of day of the given date is kept.
     */
    public static long getMonthStart(Date date){
        Calendar cal = Calendar.getInstance();
        // 设置时间
        cal.setTime(date);
        // 获取某月最小天数
        int firstDay = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
        // 设置日历中月份的最小天数
        cal.set(Calendar.DAY_OF_MONTH, firstDay);

        return cal.getTimeInMillis();
    }

    public static long getMonthEnd(Date date){
        Calendar cal = Calendar.getInstance();
        // 设置时间
        cal.setTime(date);
        // 获取某月最大天数
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 设置日历中月份的最大天数
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        return cal.getTimeInMillis();
    }

    /**
     * Unlike isBetween, both ends count as inside here. With the pattern HH:mm and a range of
     * "08:00" to "18:00", both "08:00" and "18:00" return true. All three strings are parsed with
     * the same pattern, so precision stops at that pattern.
     */
    public static boolean isInRange(String currentString, String fromString, String toString, String pattern){
        Date currDate = null;
        Date fromDate = null;
        Date toDate   = null;

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            currDate = sdf.parse(currentString);
            fromDate = sdf.parse(fromString);
            toDate = sdf.parse(toString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (currDate.getTime() == fromDate.getTime() || currDate.getTime() == toDate.getTime()) {
            return true;
        }

        Calendar date = Calendar.getInstance();
        date.setTime(currDate);
        Calendar begin = Calendar.getInstance();
        begin.setTime(fromDate);
        Calendar end = Calendar.getInstance();
        end.setTime(toDate);

        return date.after(begin) && date.before(end);

    }

    public static String formatDotDate(Long milliseconds) {
        Date date;
        try {
            date = new Date(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(date);
    }

    /**
     * @return 年份，如 2015
     */
    public static String formatYear(Long milliseconds) {
        Date date;
        try {
            date = new Date(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // Formats as yyyy.MM.dd and keeps the first four characters, so the year comes out without
        // the month and day.
        return simpleDateFormat.format(date).substring(0,4);
    }

    /**
     * Parse a date string into milliseconds, or -1 if it cannot be parsed.
     */
    public static Long parseMillis(String timeRep, String format) {
        try {
            return new SimpleDateFormat(format).parse(timeRep).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * Fixed pattern "yyyy-MM-dd HH:mm:ss". Any failure, including null input, returns -1.
     */
    public static Long parseDateTime(String datetime){
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime).getTime();
        }catch (Exception e){
            e.printStackTrace();
            return -1L;
        }
    }


    // Members the callers of the other date utility classes use. Patterns are the ones the
    // callers show next to them (seconds from the server are scaled to milliseconds by the callers).

    public static String formatDate(long milliseconds) {
        // Boxes the value and uses the Long overload with the pattern yyyy-MM-dd.
        return formatDate(milliseconds, "yyyy-MM-dd");
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Both instants are compared as yyyyMMdd strings in the local time zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        return formatDate(time1, "yyyyMMdd").equals(formatDate(time2, "yyyyMMdd"));
    }

    /**
     * Shifts time forward by exactly 24 hours and checks whether it lands on today. For example,
     * 23:00 yesterday plus 24 hours is 23:00 today, which counts as the same day.
     */
    public static boolean isYesterday(long time) {
        return isSameDay(time + 24L * 60 * 60 * 1000, System.currentTimeMillis());
    }

    /**
     * Calendar.add carries over month and year boundaries. For example, 31 January plus 1 day
     * gives 1 February.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** The first instant of the year after the given one. */
    public static Date getYearEnd(int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, including milliseconds. Without it, the current time's
        // milliseconds would end up in the result.
        calendar.clear();
        calendar.set(year + 1, Calendar.JANUARY, 1, 0, 0, 0);
        return calendar.getTime();
    }

    /**
     * Both this and dateForYear return exactly what getYearEnd returns.
     */
    public static Date getYearEndDate(int year) {
        return getYearEnd(year);
    }

    public static Date dateForYear(int year) {
        return getYearEnd(year);
    }

    /**
     * Each call returns a new instance, so callers holding one do not share a SimpleDateFormat,
     * which is not thread-safe.
     */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    public static SimpleDateFormat newDateFormat() {
        return getDateFormat();
    }

    /** Date and time separated by one space. */
    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /** Two times that print the same here count as the same minute. */
    public static SimpleDateFormat getCompareFormat() {
        return getDateTimeFormat();
    }

    public static SimpleDateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm");
    }

    public static SimpleDateFormat timeFormat() {
        return getTimeFormat();
    }

    public static SimpleDateFormat getClockFormat() {
        return new SimpleDateFormat("HH:mm:ss");
    }

    /**
     * Month and day are joined by the literal 月 and 日, followed by the full weekday name in the
     * default locale.
     */
    public static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("MM月dd日 EEEE");
    }

    public static String formatDateTime(long milliseconds) {
        return formatDate(milliseconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * Same pattern and output as formatDateTime.
     */
    public static String formatTime(long milliseconds) {
        return formatDate(milliseconds, "yyyy-MM-dd HH:mm");
    }

    public static String formatFullTime(long milliseconds) {
        return formatDate(milliseconds, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Full date with seconds, the same output as formatFullTime.
     */
    public static String formatOrderTime(long milliseconds) {
        return formatFullTime(milliseconds);
    }

    public static String formatDisplayDate(long milliseconds) {
        return formatDate(milliseconds, "yyyy-MM-dd");
    }

    public static String formatWeekday(long milliseconds) {
        return formatDate(milliseconds, "EEEE");
    }

    /** Start of a range within one day: date and time; the end gives the time only. */
    public static String formatMeetingStartTime(long milliseconds) {
        return formatDate(milliseconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * Time of day only, since the start already carries the date.
     */
    public static String formatMeetingEndTime(long milliseconds) {
        return formatDate(milliseconds, "HH:mm");
    }

    public static String formatRangeStart(long milliseconds) {
        return formatMeetingStartTime(milliseconds);
    }

    public static String formatRangeEnd(long milliseconds) {
        return formatMeetingEndTime(milliseconds);
    }

    /** Either end of a range of whole days. */
    public static String formatRangeTime(long milliseconds) {
        // Date only, with no time of day.
        return formatDate(milliseconds, "yyyy-MM-dd");
    }

    public static String formatStationTime(long milliseconds) {
        return formatRangeTime(milliseconds);
    }

    /** Seconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatDuration(long seconds) {
        // Example: 3725 seconds gives h 1, m 2 and s 5, printed as "01:02:05". 125 seconds gives
        // "02:05".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /**
     * The context is not used; each field is zero-padded to two digits.
     */
    public static String formatCountDown(int h, int m, int s, android.content.Context context) {
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    public static String formatCountdown(int h, int m, int s, android.content.Context context) {
        return formatCountDown(h, m, s, context);
    }

    /**
     * This method and the two after it only forward to other date utility classes.
     */
    public static String formatSmart(String givenDate) {
        return chat.redpacket.RedPacketDateUtils.formatSmart(givenDate);
    }

    public static String formatTimestamp(Date date) {
        return com.selrovel.protocol.util.DateUtils.formatTimestamp(date);
    }

    public static String formatHour(Date date) {
        return com.selrovel.protocol.util.DateUtils.formatHour(date);
    }
}
