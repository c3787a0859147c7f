/*
 * Holds one start DateTime given at construction and returns it unchanged from getStartDate.
 */
package com.dorsario.component.calendar;

import org.joda.time.DateTime;

public class StartDateHolder {
    private DateTime startDate;

    public StartDateHolder(DateTime startDate) {
        this.startDate = startDate;
    }

    public DateTime getStartDate() {
        return startDate;
    }
}
