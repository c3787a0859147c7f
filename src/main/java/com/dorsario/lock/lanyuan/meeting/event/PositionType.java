package com.dorsario.lock.lanyuan.meeting.event;

import app.event.BusEvent;

/**
 * A change of the meeting-room time choice: type 1 clears the choice, type 2 picks the slot at
 * position.
 */
public class PositionType implements BusEvent {
    private final int type;
    private final int position;

    public PositionType(int type) {
        this(type, -1);
    }

    public PositionType(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
