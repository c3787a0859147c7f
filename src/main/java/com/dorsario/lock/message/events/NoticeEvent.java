/*
 * MessageEvent subclass that adds no state; its distinct type separates it on the bus.
 */
package com.dorsario.lock.message.events;

public class NoticeEvent extends MessageEvent {

    public NoticeEvent(int event, Object data) {
        super(event, data);
    }

}
