/*
 * Records one yoga session on top of SportsData, with its heart rate, calories, sport time and an
 * ordered list of SportsState segments that addState appends to. The constructor tags it with
 * PedometerSportsType.YOGA. Values go in through setters and, among the methods shown, come out
 * only through toString.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class YogaData extends SportsData {
    private String deviceId;
    private String broadcastId;
    /**
     * Raw list kept in call order; duplicates and null segments are appended as given.
     */
    private List stateList = new ArrayList();
    private int sportTime;
    @Deprecated
    private int totalSteps;
    private float calories;
    private int maxHeartRate;
    private int avgHeartRate;
    /**
     * Deprecated like the other speed, distance, step and pitch fields, yet its setter still
     * stores the value and toString still prints it.
     */
    @Deprecated
    private float maxSpeed;
    @Deprecated
    private float avgSpeed;
    @Deprecated
    private int distance;
    @Deprecated
    private int maxPitch;
    @Deprecated
    private int avgPitch;

    public YogaData(){
        super();
        // Follows super(), so it replaces any activityType the SportsData constructor set.
        activityType = PedometerSportsType.YOGA;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public void setAvgPitch(int avgPitch) {
        this.avgPitch = avgPitch;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMaxPitch(int maxPitch) {
        this.maxPitch = maxPitch;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public void addState(SportsState sportsState) {
        // Rebuilds the list if it is null, so addState never fails on a missing list.
        if (stateList == null) {
            stateList = new ArrayList();
        }
        stateList.add(sportsState);
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        // Prints every field, including the deprecated ones; unset numbers show 0 or 0.0, and
        // unset ids show null.
        return "YogaData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList
                + ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", calories=" + calories
                + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
                + ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch
                + ", avgPitch=" + avgPitch + "]";
    }
}
