/*
 * A health-walking session as SportRecord plus walking time, maximum and average speed, and
 * distance. The fields are package-private and have getters only, so values are set inside this
 * package.
 */
package com.calrovia.ble.bean;

/**
 * A health-walking session.
 */
public class HealthWalkingRecord extends SportRecord {
    long healthWalkingTime;
    float maxSpeed;
    float avgSpeed;
    long distance;

    public long getHealthWalkingTime() {
        return healthWalkingTime;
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
