package com.calrovia.ble.bean;

import java.util.List;

/**
 * Heart beat intervals: offsets and milliseconds between beats.
 */
public class HeartBeatIntervals extends DeviceInfoBase {
    long flag;
    long utc;
    long remainCount;
    long currentUploadingCount;
    List offset;

    public long getUtc() {
        return utc;
    }

    public List getBeats() {
        return offset;
    }
}
