/*
 * Read-only holder for a utc and three per-range minute counts. The fields are package-private
 * with no setters, so only code in this package fills them.
 */
package com.calrovia.ble.bean;

/**
 * Minutes spent in each heart-rate range.
 */
public class HeartRateRangeMinutes extends DeviceInfoBase {
    long utc;
    long heartRateRange1;
    long heartRateRange2;
    long heartRateRange3;

    public long getUtc() {
        return utc;
    }

    public long getHeartRateRange1() {
        return heartRateRange1;
    }

    public long getHeartRateRange2() {
        return heartRateRange2;
    }

    public long getHeartRateRange3() {
        return heartRateRange3;
    }
}
