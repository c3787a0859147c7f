/*
 * Bus event carrying an integer level, left at 0 by the no-argument constructor.
 */
package com.dorsario.lock.service.visitor.event;

import app.event.BusEvent;

public class LevelEvent implements BusEvent {

    public int level = 0;

    public LevelEvent(int level) {
        this.level = level;
    }

    public LevelEvent() {
    }
}
