/*
 * Bus event carrying a DBUser in a public field that stays writable after construction.
 */
package com.dorsario.lock.event;

import com.dorsario.lock.db.dao.DBUser;

import app.event.BusEvent;

public class UserEvent implements BusEvent{
    public DBUser user;

    public UserEvent(DBUser user) {
        this.user = user;
    }
}
