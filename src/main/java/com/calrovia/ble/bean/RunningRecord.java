/*
 * Adds only the running duration to what SportRecord already carries.
 */
package com.calrovia.ble.bean;

/**
 * A running session.
 */
public class RunningRecord extends SportRecord {
    long runningTime;

    public long getRunningTime() {
        return runningTime;
    }
}
