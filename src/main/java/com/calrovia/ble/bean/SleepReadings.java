package com.calrovia.ble.bean;

import java.util.List;

/**
 * Sleep records: one activity value per interval from utc on.
 */
public class SleepReadings extends DeviceInfoBase {
    long utc;
    long remainCount;
    long currentUploadingCount;
    List dataOnly;

    public long getUtc() {
        return utc;
    }

    public long getRemainCount() {
        return remainCount;
    }

    public List getSleepItems() {
        return dataOnly;
    }
}
