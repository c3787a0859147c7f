/*
 * A swimming session on top of SportRecord: start and end times, total time, laps and total
 * calories. The values are read through getters and filled only inside this package.
 */
package com.calrovia.ble.bean;

/**
 * A swimming session: start, end, laps and calories.
 */
public class SwimmingRecord extends SportRecord {
    long startUtc;
    long endUtc;
    long totalTime;
    long laps;
    long totalCalories;

    public long getStartUtc() {
        return startUtc;
    }

    public long getEndUtc() {
        return endUtc;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getLaps() {
        return laps;
    }

    public long getTotalCalories() {
        return totalCalories;
    }
}
