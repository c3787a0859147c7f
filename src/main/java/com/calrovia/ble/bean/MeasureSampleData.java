/*
 * Gathers MeasureSample objects in arrival order, together with the batch's start time, sampling
 * step, count still to come and the byte width used for each value kind. Setters fill the header,
 * and addSample appends samples.
 */
package com.calrovia.ble.bean;

import java.util.List;
import java.util.ArrayList;

/**
 * Raw measurement samples from utc on, deltaUtc seconds apart, with the byte size of each value.
 */
public class MeasureSampleData extends DeviceInfoBase {
    /**
     * Final and handed out directly by getSamples, so callers see and can alter the same list that
     * addSample fills.
     */
    final List<MeasureSample> samples = new ArrayList<MeasureSample>();
    /**
     * Held as int, unlike the long utc fields used elsewhere in this package.
     */
    int utc;
    int deltaUtc;
    int remainCount;
    /**
     * The three size fields have setters but no getters, so outside this package they can only be
     * written.
     */
    int gSensorSize;
    int heartRateSize;
    int stepSize;

    public void setUtc(int value) {
        this.utc = value;
    }

    public void setDeltaUtc(int value) {
        this.deltaUtc = value;
    }

    public void setRemainCount(int value) {
        this.remainCount = value;
    }

    public void setGSensorSize(int value) {
        this.gSensorSize = value;
    }

    public void setHeartRateSize(int value) {
        this.heartRateSize = value;
    }

    public void setStepSize(int value) {
        this.stepSize = value;
    }

    public List<MeasureSample> getSamples() {
        return samples;
    }

    public int getUtc() {
        return utc;
    }

    public int getDeltaUtc() {
        return deltaUtc;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void addSample(MeasureSample sample) {
        samples.add(sample);
    }
}
