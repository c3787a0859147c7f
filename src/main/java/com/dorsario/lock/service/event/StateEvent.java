/*
 * Bus event carrying an int state and an enabled flag; the constructor takes enabled first.
 */
package com.dorsario.lock.service.event;

import app.event.BusEvent;

public class StateEvent implements BusEvent {
    public int state;

    public boolean enabled;

    public StateEvent(boolean enabled, int state) {
        this.state = state;
        this.enabled = enabled;
    }
}
