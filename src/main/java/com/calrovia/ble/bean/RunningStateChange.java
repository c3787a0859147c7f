package com.calrovia.ble.bean;

/**
 * One pause or resume of a run: its time, and whether the run went on afterwards.
 */
public class RunningStateChange {
    private long utc;
    private int state;

    public RunningStateChange() {
    }

    public RunningStateChange(long utc, int state) {
        this.utc = utc;
        this.state = state;
    }

    /** The time (utc seconds) of the change. */
    public long getUtc() {
        return utc;
    }

    /** 0 paused, 1 running. */
    public int getState() {
        return state;
    }
}
