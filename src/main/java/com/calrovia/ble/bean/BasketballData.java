/*
 * Collects the summary of one basketball session from setter calls: identifiers, total calories,
 * heart rates, sport time and a list of sports states kept in the order they were added. The
 * constructor tags the inherited activityType as BASKETBALL, which separates instances from the
 * badminton and ping-pong models on the same base. There are no getters, so values only leave
 * through toString.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * basketball sports mode data model
 */
public class BasketballData extends SportsData {
    /**
     * The deprecated speed, distance, pitch and step fields are still settable and still printed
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
    private float totalCalories;
    private int maxHeartRate;
    private int avgHeartRate;
    private int sportTime;
    /**
     * Starts as an empty list so the first addState call can append.
     */
    private List<SportsState> stateList = new ArrayList();

    public BasketballData() {
        super.activityType = PedometerSportsType.BASKETBALL;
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

    /**
     * Stores into totalCalories, the name toString prints, while the badminton and ping-pong
     * models keep a field named calories.
     */
    public void setCalories(float calories) {
        this.totalCalories = calories;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    /**
     * No duplicate check: adding an equal SportsState twice stores it twice. The null guard
     * recreates the list if the field is ever null.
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
        // stateList prints through the list's toString, giving each SportsState's own text.
        return "BasketballData [deviceId=" + deviceId
                + ", broadcastId=" + broadcastId
                + ", stateList=" + stateList
                + ", sportTime=" + sportTime
                + ", totalSteps=" + totalSteps
                + ", totalCalories=" + totalCalories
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
