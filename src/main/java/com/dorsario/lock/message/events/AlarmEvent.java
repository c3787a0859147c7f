/*
 * MessageEvent subclass with no added state; its own type lets subscribers receive it separately.
 */
package com.dorsario.lock.message.events;

public class AlarmEvent extends MessageEvent {

    public AlarmEvent(int event, Object data) {
        super(event, data);
    }

}
