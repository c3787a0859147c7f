/*
 * Collects the summary of one ping-pong session from setter calls: identifiers, calories, heart
 * rates, sport time and a list of sports states in the order added. The constructor tags the
 * inherited activityType as PING_PONG, which separates instances from the other sports models on
 * the same base. No getters exist, so toString is the only way values leave.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * pingpong sports mode data model
 */
public class PingPongData extends SportsData {
    /**
     * The deprecated speed, distance, pitch and step fields remain settable and are still printed
     * by toString.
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
    @Deprecated
    private int totalSteps;
    private String deviceId;
    private String broadcastId;
    private float calories;
    private int maxHeartRate;
    private int avgHeartRate;
    private int sportTime;
    /**
     * Starts as an empty list so addState can append on the first call.
     */
    private List stateList = new ArrayList<SportsState>();

    public PingPongData() {
        super.activityType = PedometerSportsType.PING_PONG;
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

    /**
     * No duplicate check, so an equal state added twice is kept twice; the null guard rebuilds the
     * list if the field is ever null.
     */
    public void addState(SportsState sportsState) {
        if (this.stateList == null) {
            this.stateList = new ArrayList();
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
        // stateList prints through the list's toString, giving each entry's SportsState text.
        return "PingPongData [deviceId=" + deviceId
                + ", broadcastId=" + broadcastId
                + ", stateList=" + stateList
                + ", sportTime=" + sportTime
                + ", totalSteps=" + totalSteps
                + ", calories=" + calories
                + ", maxHeartRate=" + maxHeartRate
                + ", avgHeartRate=" + avgHeartRate
                + ", maxSpeed=" + maxSpeed
                + ", avgSpeed=" + avgSpeed
                + ", distance=" + distance
                + ", maxPitch=" + maxPitch
                + ", avgPitch=" + avgPitch
                + "]";
    }
}
