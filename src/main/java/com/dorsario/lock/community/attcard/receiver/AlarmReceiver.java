/*
 * Schedules and fires attendance clock-in reminders. The ACTION_ALARM_CHANGED and
 * ACTION_UPDATE_ALARM branches parse the stored RemindBean JSON, find the next day that has sign
 * times through computeNextSignTime, and set one RTC_WAKEUP alarm per time through scheduleAlarms.
 * Each alarm points back at this receiver with ACTION_ELITOR_CLOCK. When such an alarm fires and
 * user time is on, a stored sign time or attendance record is cleared instead of notifying.
 * Otherwise a notification opening MainActivity is posted and ACTION_UPDATE_ALARM is broadcast to
 * plan the following day. The context field is refreshed on every receive and read by
 * scheduleAlarms.
 */
package com.dorsario.lock.community.attcard.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.dorsario.lock.service.util.DateUtils;
import common.kit.core.util.RandomUtils;

import com.dorsario.lock.community.attcard.bean.RemindBean;
import com.dorsario.lock.community.attcard.bean.UsualBean;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.NotificationHelper;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive, and scheduleAlarms reads it, so scheduling only works
     * after a receive has stored it.
     */
    private Context context;


    private void showNotification(Context context, String title, String content, Intent intent) {
        // A random request code gives each notification its own PendingIntent rather than reusing
        // an earlier one. FLAG_ONE_SHOT lets that intent be used once, and the same code is passed
        // on to NotificationHelper.notify.
        int requestCode = RandomUtils.getRandom().nextInt() + 1000;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        String message = combineTitle(title, content);
        NotificationHelper.notify(context, 0, message, title, content, pendingIntent, requestCode);
    }

    /**
     * signTimes are seconds after the day start, and day is in milliseconds. For a sign time of
     * 32400 (9:00), remindTime is 32100 and the alarm fires at day + 32,100,000 ms, which is 8:55.
     */
    private void scheduleAlarms(List<Integer> signTimes, long day) {
        for (int i = 0; i < signTimes.size(); i++) {
            // remind five minutes before the sign time
            long remindTime = signTimes.get(i) - 5 * 60;
            Intent intent = new Intent("com.dorsario.ACTION_ELITOR_CLOCK");
            intent.putExtra("extra_signtime", day + remindTime * 1000);
            intent.setClass(context, AlarmReceiver.class);
            // The request code is derived from the trigger time, so two equal times give matching
            // PendingIntents, and set replaces the first alarm instead of adding a second.
            PendingIntent pi = PendingIntent.getBroadcast(context, (int) (day + remindTime * 1000) / 1000, intent, 0);
            AlarmManager manager = (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));
            manager.set(AlarmManager.RTC_WAKEUP, day + remindTime * 1000, pi);
        }
    }

    /**
     * Adds one calendar day, then rounds down to local midnight of that day.
     */
    private long getNextDayStart(long day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(day);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
    /**
     * Returns title unchanged when message is null or empty, otherwise "title:message".
     */
    private static String combineTitle(String title, String message) {
        if (!TextUtils.isEmpty(message)) {
            title = title + ":" + message;
        }
        return title;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        if ("com.dorsario.ACTION_ELITOR_CLOCK".equals(intent.getAction())) {
            if (AppPreferences.isUserTime(context)) {
                long time = AppPreferences.getSignTime(context);
                int count = AppPreferences.getAttendanceRecord(context);
                // A nonzero stored sign time, or failing that a nonzero attendance count, is reset
                // to zero and this reminder is dropped. The next-day rescheduling below runs only
                // from the notify branch.
                if (time > 0) {
                    AppPreferences.setSignTime(context, 0L);
                } else if (count > 0) {
                    AppPreferences.setAttendanceRecord(context, 0);
                } else {
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("extra.change_tab", 1);
                    showNotification(context, context.getString(R.string.the_attendance_card), context.getString(R.string.not_forget_to_clock), i);
                    // Re-enters this receiver's update branch so the following day's alarms are
                    // set.
                    Intent updateAlarm = new Intent("com.dorsario.ACTION_UPDATE_ALARM");
                    updateAlarm.setClass(context, AlarmReceiver.class);
                    context.sendBroadcast(updateAlarm);
                }
            }
        } else if ("com.dorsario.ACTION_UPDATE_ALARM".equals(intent.getAction())) {
            // The search starts at local midnight tomorrow, so today's remaining times are not
            // scheduled again from this branch.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            String data = AppPreferences.getRequestData(context);
            com.google.gson.Gson jsonHelper = GsonHolder.getDefault();
            RemindBean remindBean = jsonHelper.fromJson(data, RemindBean.class);
            Pair<List<Integer>, Long> result = computeNextSignTime(remindBean, calendar.getTimeInMillis() + 24 * 60 * 60 * 1000);
            if (result != null) {
                scheduleAlarms(result.first, result.second);
            }
        } else if ("com.dorsario.ACTION_ALARM_CHANGED".equals(intent.getAction())) {
            String data = AppPreferences.getRequestData(context);
            com.google.gson.Gson jsonHelper = GsonHolder.getDefault();
            RemindBean remindBean = jsonHelper.fromJson(data, RemindBean.class);
            // The search starts at the current time, so sign times later today can still be found.
            // computeNextSignTime rounds that day back to midnight before returning it.
            Pair<List<Integer>, Long> result = computeNextSignTime(remindBean, System.currentTimeMillis());
            if (result != null) {
                scheduleAlarms(result.first, result.second);
            }
        }
    }

    /**
     * Walks forward one day at a time from tmp (milliseconds) and returns the sign times of the
     * first day that has any, paired with that day's start. Returns null when bean is null, when
     * there are no usual entries, or when the walk passes the latest endDate. Dates inside the
     * bean are in seconds and are multiplied by 1000 before comparing.
     */
    private Pair<List<Integer>, Long> computeNextSignTime(RemindBean bean, long tmp) {
        if (bean == null) {
            return null;
        }
        List<Long> exscheduleList = bean.exscheduleList;
        List<UsualBean> usualList = bean.usualList;
        if (usualList == null || usualList.size() == 0) {
            return null;
        }
        // The largest endDate bounds the walk, so a schedule with no matching weekday still ends
        // in null.
        long maxEndTime = 0;
        for (int i = 0; i < usualList.size(); i++) {
            long current = usualList.get(i).endDate;
            if (current > maxEndTime) {
                maxEndTime = current;
            }
        }
        List<Integer> signTimes = new ArrayList<Integer>();
        while ((true)) {
            boolean canceled = false;
            if (exscheduleList != null) {
                for (int i = 0; i < exscheduleList.size(); i++) {
                    // Any day listed in exscheduleList is skipped entirely, whatever the weekly
                    // rules say.
                    if (DateUtils.isSameDay(tmp, exscheduleList.get(i) * 1000L)) {
                        canceled = true;
                    }
                }
            }
            if (canceled) {
                tmp = getNextDayStart(tmp);
                continue;
            }
            for (int i = 0; i < usualList.size(); i++) {
                UsualBean item = usualList.get(i);
                if (tmp >= item.beginDate  * 1000L && tmp <= item.endDate * 1000L) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(tmp);
                    // Shifts DAY_OF_WEEK so Sunday is 0 and Saturday is 6. A Wednesday (4) matches
                    // weekStrList entries equal to 3.
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    List<Integer> weekDays = item.weekStrList;
                    for (int j = 0; j < weekDays.size(); j++) {
                        int w = weekDays.get(j);
                        if (w == dayOfWeek) {
                            // Every matching item adds its time, so one day can carry several sign
                            // times, and a repeated weekday adds the same time twice.
                            signTimes.add(item.signTime);
                        }
                    }
                }
            }
            if (signTimes.size() != 0) {
                break;
            }
            tmp = getNextDayStart(tmp);
            // endDate is in seconds
            if (tmp > maxEndTime * 1000L) {
                return null;
            }
        }
        // Only the starting day can still hold a time of day, from the current time passed by
        // ACTION_ALARM_CHANGED. Later days already start at midnight through getNextDayStart.
        // Rounding makes the returned value a day start that scheduleAlarms can add sign-time
        // offsets to.
        if (DateUtils.isSameDay(tmp, System.currentTimeMillis())) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(tmp);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            tmp = calendar.getTimeInMillis();
        }
        return new Pair<>(signTimes, tmp);
    }

}
