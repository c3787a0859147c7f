/*
 * Immutable payload that pairs a Joda DateTime with a flag saying whether the page switch moved
 * forward.
 */
package com.dorsario.component.calendar;

import org.joda.time.DateTime;

public class PageSwitchEvent {
    private final DateTime dateTime;
    private final boolean forward;

    public PageSwitchEvent(DateTime dateTime, boolean forward) {
        this.dateTime = dateTime;
        this.forward = forward;
    }
}
