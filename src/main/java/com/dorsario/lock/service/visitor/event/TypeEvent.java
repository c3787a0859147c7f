/*
 * Bus event carrying an integer type, left at 0 by the no-argument constructor.
 */
package com.dorsario.lock.service.visitor.event;

import app.event.BusEvent;

public class TypeEvent implements BusEvent {

    public int type = 0;

    public TypeEvent(int type) {
        this.type = type;
    }

    public TypeEvent() {
    }
}
