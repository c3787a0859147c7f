/*
 * Wraps one Joda DateTime given at construction and returns it unchanged from getDateTime.
 */
package com.dorsario.component.calendar;

import org.joda.time.DateTime;

public class DateHolder {
    private DateTime dateTime;

    public DateHolder(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }
}
