/*
 * Handles a tap on one day of a week page. For an enabled day, it first moves the owner's current
 * day and then reports the same year, month and day to the owner's date click listener. Taps on
 * disabled days do nothing.
 */
package com.dorsario.component.calendar;

import android.view.View;

class DayClickListener implements View.OnClickListener {

    final WeekView.WeekPagerAdapter pagerAdapter;
    final WeekView.CalendarDay dayItem;

    DayClickListener(WeekView.WeekPagerAdapter pagerAdapter, WeekView.CalendarDay calendarDay) {
        this.pagerAdapter = pagerAdapter;
        this.dayItem = calendarDay;
    }

    @Override
    public void onClick(View v) {
        if (dayItem.enable) {
            pagerAdapter.owner.setCurrentDay(dayItem.year, dayItem.month, dayItem.day);
            pagerAdapter.owner.dateClickListener.onDateClick(dayItem.year, dayItem.month, dayItem.day);
        }

    }
}
