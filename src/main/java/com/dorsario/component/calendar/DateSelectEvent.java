/*
 * Event payload carrying the Joda DateTime of a selected date.
 */
package com.dorsario.component.calendar;

import org.joda.time.DateTime;

public class DateSelectEvent {
    private DateTime dateTime;

    public DateSelectEvent(DateTime dateTime) {
        this.dateTime = dateTime;
    }
}
