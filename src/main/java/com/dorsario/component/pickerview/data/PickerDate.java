package com.dorsario.component.pickerview.data;

import java.util.Calendar;

/**
 * A point in time split into the picker's fields, in the device's time zone; month counts from
 * 1. A PickerDate of 0 ms is "not set" (isNoRange).
 */
public class PickerDate {

    public final long millis;
    public int year, month, day, hour, minute;

    public PickerDate(long millis) {
        this.millis = millis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public boolean isNoRange() {
        return millis == 0;
    }
}
