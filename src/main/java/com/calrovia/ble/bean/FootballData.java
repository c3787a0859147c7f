/*
 * Collects one football session's summary on top of SportsData, filled by setters and by addState,
 * which appends time segments in call order. The constructor tags the record with
 * PedometerSportsType.FOOTBALL. No getter is declared here, so toString is the only method shown
 * that reads the values back.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class FootballData extends SportsData {
    private int avgHeartRate;
    @Deprecated
    private float avgSpeed;
    private String broadcastId;

    private float calories;
    private String deviceId;
    @Deprecated
    private int distance;
    private int maxHeartRate;
    @Deprecated
    private float maxSpeed;
    private int sportTime;
    /**
     * Raw list of SportsState segments that keeps insertion order; duplicates and null entries are
     * appended as given.
     */
    private List stateList = new ArrayList();
    @Deprecated
    private int totalSteps;

    @Deprecated
    private int maxPitch;
    @Deprecated
    private int avgPitch;

    public FootballData(){
        super();
        // Runs after super(), so it overrides whatever activityType the SportsData constructor
        // set.
        activityType = PedometerSportsType.FOOTBALL;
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
        // Recreates the list if it is ever null, so addState never fails on a missing list.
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
        // Fields marked @Deprecated are still printed; numbers never set show 0 or 0.0, and unset
        // ids show null.
        return "FootballData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList
                + ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", calories=" + calories
                + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
                + ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch
                + ", avgPitch=" + avgPitch + "]";
    }
}
