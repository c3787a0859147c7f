/*
 * Bus event carrying one int code, set once at construction and read back unchanged.
 */
package com.dorsario.lock.event;

import app.event.BusEvent;

public class EventWrapper implements BusEvent{
    private final int event;

    public EventWrapper(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
