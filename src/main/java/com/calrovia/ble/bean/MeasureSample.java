/*
 * One raw sample of three acceleration axes, heart rate and step count. The values are set once by
 * the full constructor or left at zero by the empty one, and there are no setters.
 */
package com.calrovia.ble.bean;

/**
 * One sample of a raw measurement: acceleration on three axes, heart rate and steps.
 */
public class MeasureSample {
    int gSensorX;
    int gSensorY;
    int gSensorZ;
    int heartRate;
    int step;

    /**
     * All five values stay 0 when an instance is built this way.
     */
    public MeasureSample() {
    }

    public MeasureSample(int gSensorX, int gSensorY, int gSensorZ, int heartRate, int step) {
        this.gSensorX = gSensorX;
        this.gSensorY = gSensorY;
        this.gSensorZ = gSensorZ;
        this.heartRate = heartRate;
        this.step = step;
    }

    public int getGSensorX() {
        return gSensorX;
    }

    public int getGSensorY() {
        return gSensorY;
    }

    public int getGSensorZ() {
        return gSensorZ;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getStep() {
        return step;
    }
}
