/*
 * Summary of one health-walking session on top of SportsData: totals, maxima and averages set one
 * by one, plus an ordered list of HealthWalkingState entries added via addState. Nothing is
 * computed here; every value comes from the caller, and toString is the only reader shown.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class PedometerHealthWalking extends SportsData {
	private String deviceId;
	private String broadcastId;

	/**
	 * Null until the first addState call, so toString prints stateList=null for a session with no
	 * states.
	 */
	private List stateList;
	private int healthWalkingTime;
	private int totalSteps;
	private float totalCalories;
	private int maxHeartRate;
	private int avgHeartRate;
	/**
	 * Speeds are floats while pitch values are ints; no average is derived from the maxima or the
	 * states here.
	 */
	private float maxSpeed;
	private float avgSpeed;
	private int distance;
	private int maxPitch;
	private int avgPitch;

	public void setAvgHeartRate(int i) {
		this.avgHeartRate = i;
	}

	public void setAvgPitch(int ap) {
		this.avgPitch = ap;
	}

	public void setAvgSpeed(float speed) {
		this.avgSpeed = speed;
	}

	public void setMaxHeartRate(int m) {
		this.maxHeartRate = m;
	}

	public void setMaxSpeed(float speed) {
		this.maxSpeed = speed;
	}

	public void setMaxPitch(int mp) {
		this.maxPitch = mp;
	}

	public void setTotalCalories(float f) {
		this.totalCalories = f;

	}

	public void setTotalSteps(int i) {
		this.totalSteps = i;
	}

	public void setHealthWalkingTime(int i) {
		this.healthWalkingTime = i;
	}

	/**
	 * Creates the list lazily on first use, then appends in call order.
	 */
	public void addState(HealthWalkingState state) {
		if (this.stateList == null) {
			this.stateList = new ArrayList();
		}
		this.stateList.add(state);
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
		return "PedometerHealthWalking [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList + ", healthWalkingTime=" + healthWalkingTime + ", totalSteps=" + totalSteps + ", totalCalories="
				+ totalCalories + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch + ", avgPitch="
				+ avgPitch + "]";
	}

}
