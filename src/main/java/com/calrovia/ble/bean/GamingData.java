/*
 * Carries one session's summary on top of SportsData, filled by setters and by addState, which
 * appends SportsState segments in call order. The constructor tags it with
 * PedometerSportsType.BODY_BUILDING, and toString is the only method shown that reads the values
 * back.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class GamingData extends SportsData {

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
     * Starts empty; addState rebuilds it if it is null, so appending never meets a missing list.
     */
    private List stateList = new ArrayList();
    @Deprecated
    private int totalSteps;
    private int avgHeartRate;
    @Deprecated
    private int maxPitch;
    @Deprecated
    private int avgPitch;

    public GamingData(){
        super();
        // Set after super(), so this value replaces any activityType the SportsData constructor
        // assigned.
        activityType = PedometerSportsType.BODY_BUILDING;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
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
        // Calories print under the label totalCalories. This class has no setter for maxPitch or
        // avgPitch, so both always print as 0.
        return "GamingData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList
                + ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", totalCalories=" + calories
                + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
                + ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch
                + ", avgPitch=" + avgPitch + "]";
    }
}
