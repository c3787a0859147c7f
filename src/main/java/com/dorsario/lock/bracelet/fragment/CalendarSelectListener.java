/*
 * Handles a day picked in the calendar popup. It closes the popup, moves the week calendar and the
 * title to that day, and reloads the fragment's data. Two timestamps are built from the formatted
 * date string: the day's 23:59:50 becomes currentTime for loading, and its 00:00:00 becomes
 * selectedDate.
 */
package com.dorsario.lock.bracelet.fragment;

import android.text.TextUtils;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.calendar.monthView.CalendarSelectView;
import com.dorsario.component.calendar.monthView.DayTimeEntity;
import com.dorsario.lock.util.BraceletDataMerger;
import com.dorsario.lock.util2.LogUtil;

import java.util.Calendar;

import org.joda.time.DateTime;

class CalendarSelectListener implements CalendarSelectView.OnDaySelectedListener {
    private Calendar selected;
    final BraceletInfoFragment fragment;

    CalendarSelectListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchDateEvent(DayTimeEntity dayTimeEntity) {
        fragment.calendarPopup.dismiss();
        this.selected = Calendar.getInstance();
        // dayTimeEntity.month is passed to Calendar as is, treating it as zero-based, while the
        // week calendar gets it plus one.
        this.selected.set(dayTimeEntity.year, dayTimeEntity.month, dayTimeEntity.day);
        DateTime dateTime = new DateTime(this.selected.getTime());
        this.fragment.weekCalendar.setCurrentDay(dayTimeEntity.year, dayTimeEntity.month + 1, dayTimeEntity.day);
        this.fragment.topicTitle.setText(DateUtils.getDateFormat().format(Long.valueOf(dateTime.getMillis())));
        // Month and day are zero-padded, so month 3 becomes '03'. The result is treated as seconds
        // and multiplied by 1000.
        String dateToTimestamp = BraceletDataMerger.dateToTimestamp(dateTime.getYear() + "-" + String.format("%02d", new Object[]{Integer.valueOf(dateTime.getMonthOfYear())}) + "-" + String.format("%02d", new Object[]{Integer.valueOf(dateTime.getDayOfMonth())}) + " 23:59:50");
        // An empty result skips the load and leaves currentTime unchanged.
        if (!TextUtils.isEmpty(dateToTimestamp)) {
            this.fragment.currentTime = Long.valueOf(dateToTimestamp).longValue() * 1000;
            this.fragment.loadData(this.fragment.currentTime);
            LogUtil.d("BraceletInfoFragment", dateTime.getMillis() + "-" + this.fragment.currentTime);
        }
        // selectedDate is set only after loadData has run, so that load still sees the previous
        // selectedDate.
        dateToTimestamp = BraceletDataMerger.dateToTimestamp(dateTime.getYear() + "-" + String.format("%02d", new Object[]{Integer.valueOf(dateTime.getMonthOfYear())}) + "-" + String.format("%02d", new Object[]{Integer.valueOf(dateTime.getDayOfMonth())}) + " 00:00:00");
        if (!TextUtils.isEmpty(dateToTimestamp)) {
            this.fragment.selectedDate = Long.valueOf(dateToTimestamp).longValue() * 1000;
        }
    }
}
