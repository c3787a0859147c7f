/*
 * MessageEvent that also carries a user id, set together with the code and payload.
 */
package com.dorsario.lock.message.events;

public class UserMessageEvent extends MessageEvent {
    public String userId;

    public UserMessageEvent(String userId, int event, Object data) {
        super(event, data);
        this.userId = userId;
    }
}
