/*
 * Calorie values of a run as a raw list sampled every deltaUtc from utc, with remaining and
 * current upload counts. The package-private fields have no setters.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * Calories of a run, one value per interval.
 */
public class RunningCaloriesReadings extends DeviceInfoBase {
    long utc;
    long deltaUtc;
    long remainCount;
    long currentUploadingCount;
    List dataOnly;

    public long getUtc() {
        return utc;
    }

    public long getDeltaUtc() {
        return deltaUtc;
    }

    public long getRemainCount() {
        return remainCount;
    }

    public long getCurrentUploadingCount() {
        return currentUploadingCount;
    }

    public List getValues() {
        return dataOnly;
    }
}
