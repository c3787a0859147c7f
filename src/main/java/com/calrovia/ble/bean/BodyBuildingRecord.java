package com.calrovia.ble.bean;

/**
 * A body building session (layout of the same name).
 */
public class BodyBuildingRecord extends SportRecord {
    long time;
    float maxSpeed;
    float avgSpeed;
    long distance;

    public long getTime() {
        return time;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public long getDistance() {
        return distance;
    }
}
