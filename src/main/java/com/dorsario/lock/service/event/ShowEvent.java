/*
 * Bus event carrying a single show flag to its subscribers.
 */
package com.dorsario.lock.service.event;

import app.event.BusEvent;

public class ShowEvent implements BusEvent {
    public boolean isShow;

    public ShowEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
