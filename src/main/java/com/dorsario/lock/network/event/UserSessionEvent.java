/*
 * Bus event carrying a user id string, set at construction and read through getUserId.
 */
package com.dorsario.lock.network.event;

import app.event.BusEvent;

public class UserSessionEvent implements BusEvent {

    private String mUserId;

    public UserSessionEvent(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
