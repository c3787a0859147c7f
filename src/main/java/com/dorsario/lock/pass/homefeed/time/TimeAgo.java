/*
 * Turns a millisecond timestamp into a localized relative-time string by measuring the seconds
 * elapsed and returning the first threshold bucket they fall under.
 */
package com.dorsario.lock.pass.homefeed.time;

import android.content.Context;

import com.dorsario.tjjrj.R;

public class TimeAgo {

    public static String formatRelativeTime(Context c, long ts) {
        // Elapsed seconds as a float; a future timestamp gives a negative value and lands in the
        // just-now branch.
        final float diff = (System.currentTimeMillis() - ts) / 1000f;

        if (diff < 5) {
            return c.getString(R.string.time_just_now);
        } else if (diff < 60) {
            return String.format(c.getString(R.string.time_seconds_ago), (int) diff);
        } else if (diff < 120) {
            return c.getString(R.string.time_one_minute_ago);
        } else if (diff < 60 * 60) {
            return String.format(c.getString(R.string.time_minutes_ago), (int) (diff / 60));
        } else if (diff < 2 * 60 * 60) {
            return c.getString(R.string.time_one_hour_ago);
        } else if (diff < 24 * 60 * 60) {
            // Counts are truncated: 90 minutes gives diff 5400, which is below 7200 and returns
            // the one-hour string, while 3 hours 59 minutes gives 14340 / 3600, shown as 3 hours.
            return String.format(c.getString(R.string.time_hours_ago), (int) (diff / 60 / 60));
        } else if (diff < 2 * 24 * 60 * 60) {
            return c.getString(R.string.time_one_day_ago);
        } else if (diff < 7 * 24 * 60 * 60) {
            return String.format(c.getString(R.string.time_days_ago), (int) (diff / 60 / 60 / 24));
        } else if (diff < 14 * 24 * 60 * 60) {
            return c.getString(R.string.time_one_week_ago);
        } else if (diff < 31 * 24 * 60 * 60) {
            return String.format(c.getString(R.string.time_weeks_ago), (int) (diff / 60 / 60 / 24 / 7));
        } else {
            return c.getString(R.string.time_one_month_ago);
        }
    }

}
