/*
 * Bus event that pairs an int code with an arbitrary payload; subclasses reuse both public fields
 * through this constructor.
 */
package com.dorsario.lock.message.events;

import app.event.BusEvent;

public class MessageEvent implements BusEvent {

    public int event;

    public Object data;

    public MessageEvent(int event, Object data) {
        this.event = event;
        this.data = data;
    }
}
