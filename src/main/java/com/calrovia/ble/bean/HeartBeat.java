package com.calrovia.ble.bean;

/**
 * One heart beat interval: its offset from the record's utc and the milliseconds since the beat
 * before.
 */
public class HeartBeat {
    private final int offset;
    private final int interval;

    public HeartBeat(int offset, int interval) {
        this.offset = offset;
        this.interval = interval;
    }

    public int getOffset() {
        return offset;
    }

    public int getInterval() {
        return interval;
    }
}
