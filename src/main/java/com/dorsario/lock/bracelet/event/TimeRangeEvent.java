/*
 * Bus event carrying the start and end UTC values of a log batch whose records were just updated.
 */
package com.dorsario.lock.bracelet.event;

import app.event.BusEvent;

public class TimeRangeEvent implements BusEvent {

    public long startTime;
    public long endTime;


    public TimeRangeEvent(final long startTime, final long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
