/*
 * Bus event carrying a single in-range flag to its subscribers.
 */
package com.dorsario.lock.service.event;

import app.event.BusEvent;

public class RangeEvent implements BusEvent {
    public boolean inRange;

    public RangeEvent(boolean inRange) {
        this.inRange = inRange;
    }
}
