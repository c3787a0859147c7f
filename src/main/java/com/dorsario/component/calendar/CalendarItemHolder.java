/*
 * Bundles a view, its text view, a date, and a lower and upper date bound, all assigned once in
 * the constructor. Only minDate and maxDate are non-final.
 */
package com.dorsario.component.calendar;

import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTime;

public class CalendarItemHolder {
    private final TextView textView;
    private final DateTime date;
    private final View view;
    private DateTime minDate;
    private DateTime maxDate;

    public CalendarItemHolder(View view, TextView tv, DateTime dateTime, DateTime minDate, DateTime maxDate) {
        this.view = view;
        this.textView = tv;
        this.date = dateTime;
        this.minDate=minDate;
        this.maxDate=maxDate;
    }

}
