/*
 * Bus event that carries one attendance node DataBean reference to subscribers, stored as passed.
 */
package com.dorsario.lock.service.event;

import com.dorsario.lock.service.been.AttendanceNodeBean;

import app.event.BusEvent;

public class DataEvent implements BusEvent {
    public AttendanceNodeBean.DataBean data;

    public DataEvent(AttendanceNodeBean.DataBean data) {
        this.data = data;
    }
}
