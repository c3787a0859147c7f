/*
 * Formats times for display. It gives a plain date through the shared date format, and relative
 * labels such as just now, a same-day time, yesterday or a month-day date. It also gives durations
 * in hours and minutes from string resources. formatRelativeTime is formatRelativeTimeDetailed
 * without the forced year.
 */
package com.dorsario.lock.util2;

import android.content.Context;

import app.util.DateFormats;

import com.dorsario.tjjrj.R;

import java.util.Calendar;

/**
 * 时间格式化一些会用到的东西
 */
public class TimeFormatUtils {


    public static String formatDate(long timeInMillisSinceUtc){
        return DateFormats.getDateFormat().format(timeInMillisSinceUtc);
    }


    /**
     * 处理相对时间的格式化*
     *
     * @param context
     * @param timeInMillisSinceUtc
     * @param hasTime 是否带上时分
     */
    public static String formatRelativeTime(Context context, long timeInMillisSinceUtc,
                                            boolean hasTime) {
        return formatRelativeTimeDetailed(context, timeInMillisSinceUtc, hasTime, false);
    }

    /**
     * 处理相对时间的格式化
     *
     * @param withYear 返回是否需要加上年，yy-MM-dd
     */
    public static String formatRelativeTimeDetailed(Context context, long timeInMillisSinceUtc,
                                                    boolean hasTime,
                                                    boolean withYear) {
        long nowTime = System.currentTimeMillis();
        //取得当前时间的年、日、时
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(nowTime);
        int currYear = calendarTime.get(Calendar.YEAR);
        int currDate = calendarTime.get(Calendar.DATE);
        int currHour = calendarTime.get(Calendar.HOUR_OF_DAY);
        int currMin = calendarTime.get(Calendar.MINUTE);
        // Milliseconds elapsed since the given time; a future time makes this negative.
        long dv = nowTime - timeInMillisSinceUtc;
        //计算指定时间的年和月
        calendarTime.setTimeInMillis(timeInMillisSinceUtc);
        int year = calendarTime.get(Calendar.YEAR);

        int month = calendarTime.get(Calendar.MONTH) + 1;
        String strMonth;
        // Two-digit padding, e.g. month 3 gives "03"; day, hour and minute below follow the same
        // rule.
        if (month >= 10) {
            strMonth = String.valueOf(month);
        } else {
            strMonth = "0" + month;
        }
        int day = calendarTime.get(Calendar.DATE);
        String strDay;
        if (day >= 10) {
            strDay = String.valueOf(day);
        } else {
            strDay = "0" + day;
        }
        int hour = calendarTime.get(Calendar.HOUR_OF_DAY);
        String strHour;
        if (hour >= 10) {
            strHour = String.valueOf(hour);
        } else {
            strHour = "0" + hour;
        }
        int min = calendarTime.get(Calendar.MINUTE);
        String strMin;
        if (min >= 10) {
            strMin = String.valueOf(min);
        } else {
            strMin = "0" + min;
        }
        StringBuilder dateTime = new StringBuilder();
        boolean isYearDisplay = false;
        // A forced year is cut to two digits and makes the method return the dated string at once.
        // A timestamp from an earlier year gets only the prefix and still goes through the
        // relative checks below. Years before 2000 keep all four digits.
        if (withYear) {
            //取后两位
            if (year >= 2000) {
                year = year - 2000;
            }
            if (year < 10) {
                dateTime.append("0" + year);
                dateTime.append("-");
            } else {
                dateTime.append(year);
                dateTime.append("-");
            }
            isYearDisplay = true;
        } else if (currYear > year) {
            //取后两位
            if (year >= 2000) {
                year = year - 2000;
            }
            if (year < 10) {
                dateTime.append("0" + year);
                dateTime.append("-");
            } else {
                dateTime.append(year);
                dateTime.append("-");
            }
        }
        dateTime.append(strMonth);
        dateTime.append("-");
        dateTime.append(strDay);
        if (hasTime) {
            dateTime.append(" ");
            dateTime.append(strHour);
            dateTime.append(":");
            dateTime.append(strMin);
        }
        //需要显示年份，则返回
        if (isYearDisplay) {
            return dateTime.toString();
        }
        //大于两天,直接返回y-mm-dd
        if (dv >= 2 * 24 * 60 * 60 * 1000) {
            return dateTime.toString();
        }
        //< 2天, > 24小时
        if (dv > 24 * 60 * 60 * 1000) {
            if (currHour < hour || (currHour == hour && currMin < min))
                return dateTime.toString();
        }
        //< 1天，如果是同一天
        if (dv < 24 * 60 * 60 * 1000) {
            if (currDate == day) {
                //大于1分钟才显示时间
                if (dv >= 60 * 1000) {
                    String resultTime;
                    if (hasTime) {
                        if (hour < 12) {
                            resultTime = context.getResources().getString(R.string.calendar_morning)
                                    + " " + strHour + ":" + strMin;
                        } else {
                            resultTime = context.getResources().getString(R.string.calendar_afternoon)
                                    + " " + strHour + ":" + strMin;
                        }
                    } else {
                        resultTime = strHour + ":" + strMin;
                    }
                    return resultTime;

                } else {
                    return context.getResources().getString(R.string.calendar_just_now);
                }
            }
        }

        String resultTime;
        if (hasTime) {
            String time = context.getResources().getString(R.string.calendar_yesterday);
            resultTime = time + " " + strHour + ":" + strMin;
        } else {
            resultTime = context.getResources().getString(R.string.calendar_yesterday);
        }
        return resultTime;

    }

    /**
     * 将时长格式化为时、分
     */
    public static String formatDuration(long duration, Context context) {
        // Whole hours and leftover whole minutes, with seconds dropped; e.g. 5,400,000 ms gives 1
        // hour 30 minutes, and 7,200,000 ms gives just 2 hours.
        int hour = (int) (duration / (60 * 60 * 1000));
        int minute = (int) (duration % (60 * 60 * 1000)) / (60 * 1000);
        if (hour > 0) {
            if (minute == 0) {
                return hour + context.getString(R.string.hour);
            }
                return hour + context.getString(R.string.hour) + minute + context.getString(R.string.minute);
        } else {
            if (minute > 0) {
                return minute + context.getString(R.string.minute);
            }
            // Anything under one minute, including zero or a negative duration, shows as 1 minute.
            return 1 + context.getString(R.string.minute);
        }
    }

}
