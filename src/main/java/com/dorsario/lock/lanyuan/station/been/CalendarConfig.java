/*
 * Holds a calendar position (year, month, day and first day of the week), set together through
 * set(), and a list of CalendarView day cells. setItems stores the list reference it is given.
 */
package com.dorsario.lock.lanyuan.station.been;

import com.dorsario.component.views.CalendarView;

import java.util.List;

public class CalendarConfig {


    public int day;
    public int firstDayOfWeek;
    public int month;
    public int year;
    private List<? extends CalendarView.DayCell> mItems;

    public List<? extends CalendarView.DayCell> getItems() {
        return mItems;
    }

    public void set(int year, int month, int day, int firstDayOfWeek) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setItems(List<? extends CalendarView.DayCell> items) {
        this.mItems = items;
    }
}
