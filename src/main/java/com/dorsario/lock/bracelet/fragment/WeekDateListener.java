/*
 * Handles a tap on a week-view date. It sets the fragment's selectedDate to that day's start, then
 * reloads data for the day's 23:59:50 and updates the title. If the date string cannot be
 * converted, it only logs an error.
 */
package com.dorsario.lock.bracelet.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.calendar.WeekView;
import com.dorsario.lock.util.BraceletDataMerger;

import java.util.Calendar;
import java.util.Date;

class WeekDateListener implements WeekView.OnDateClickListener {
    final BraceletInfoFragment fragment;

    WeekDateListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateClick(int year, int month, int date) {
        Calendar instance = Calendar.getInstance();
        // The view gives a one-based month, so one is subtracted for Calendar.
        instance.set(year, month - 1, date);
        // The day start is computed in GMT+8, and it is set before loadData runs, unlike the popup
        // path.
        this.fragment.selectedDate = BraceletDataMerger.getDayStartMillis(instance.getTimeInMillis(), "GMT+8");
        new Date(System.currentTimeMillis());
        // Month and day are zero-padded. The result is treated as seconds and multiplied by 1000
        // for currentTime.
        String dateToTimestamp = BraceletDataMerger.dateToTimestamp(year + "-" + String.format("%02d", new Object[]{Integer.valueOf(month)}) + "-" + String.format("%02d", new Object[]{Integer.valueOf(date)}) + " 23:59:50");
        if (!TextUtils.isEmpty(dateToTimestamp)) {
            this.fragment.currentTime = Long.valueOf(dateToTimestamp).longValue() * 1000;
            this.fragment.loadData(this.fragment.currentTime);
            this.fragment.topicTitle.setText(DateUtils.getDateFormat().format(Long.valueOf(this.fragment.currentTime)));
            return;
        }
        Log.e(BraceletInfoFragment.class.getSimpleName(), "onDateClick: errror :");
    }
}
