/*
 * Holds either a batch of heart rates sampled every deltaUtc from utc, with remaining and current
 * upload counts, or one real-time rate with its type. getValues returns the raw list, while
 * getHeartRates builds an int copy.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * Heart rates: one per interval from utc on, or a single real-time rate.
 */
public class HeartRateReadings extends DeviceInfoBase {
    long utc;
    long deltaUtc;
    long remainCount;
    long currentUploadingCount;
    List<Integer> dataOnly;
    int heartRate;
    int type;

    public void setHeartRate(int value) {
        this.heartRate = value;
    }

    public void setType(int value) {
        this.type = value;
    }

    public void setUtc(long value) {
        this.utc = value;
    }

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

    public int getHeartRate() {
        return heartRate;
    }

    public int getType() {
        return type;
    }

    /** The heart rates, one per interval (empty for a single real-time rate). */
    public List<Integer> getHeartRates() {
        // A fresh list is built on each call, so callers may change it without touching dataOnly.
        // A null dataOnly yields an empty list.
        List<Integer> rates = new java.util.ArrayList<Integer>();
        if (dataOnly != null) {
            for (Object value : dataOnly) {
                // Each element must be a Number: a stored Long 72 becomes int 72, and a non-Number
                // element throws ClassCastException.
                rates.add(((Number) value).intValue());
            }
        }
        return rates;
    }
}
