package com.calrovia.ble.bean;

/**
 * One pause or resume of a run: its time, and whether the run went on afterwards.
 */
public class ca {
    private long utc;
    private int state;

    public ca() {
    }

    public ca(long utc, int state) {
        this.utc = utc;
        this.state = state;
    }

    /** The time (utc seconds) of the change. */
    public long sF() {
        return utc;
    }

    /** 0 paused, 1 running. */
    public int getState() {
        return state;
    }
}
