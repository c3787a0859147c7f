/*
 * Bus event carrying a date string and an unread count, both set by its constructor.
 */
package com.dorsario.lock.service.visitor.event;

import app.event.BusEvent;

public class DateEvent implements BusEvent {

    public String date;
    public int unreadCount = 0;

    public DateEvent(String date, int unreadCount) {
        this.date = date;
        this.unreadCount = unreadCount;
    }
}
