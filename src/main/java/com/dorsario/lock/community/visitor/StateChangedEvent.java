/*
 * Bus event that carries a single enabled flag to subscribers.
 */
package com.dorsario.lock.community.visitor;

import app.event.BusEvent;

public class StateChangedEvent implements BusEvent {

    public boolean enabled;

    public StateChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
