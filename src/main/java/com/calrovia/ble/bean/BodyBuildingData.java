/*
 * Collects the summary of one body-building session: duration, calories, heart rates, several
 * deprecated movement figures and an ordered list of SportsState entries. Fields are written only
 * through setters and addState, and toString is the only reader in this class. The constructor
 * fixes activityType to BODY_BUILDING, so callers never set the type themselves.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 健身运动数据的承载实体
 */
public class BodyBuildingData extends SportsData {

	/**
	 * 设备ID
	 */
	private String 	deviceId;
	
	/**
	 * 广播ID
	 */
	private String 	broadcastId;
	
	/** 当前状态**/
	private List <SportsState> stateList ;
	
	/** 本次运动总时长**/
	private int 	sportTime;
	
	/** 本次运动总跑步数**/
	@Deprecated
	private int 	totalSteps;
	
	/** 本次运动总卡路里**/
	private float 	calories;
	
	/**
	 *  本次运动最大心率
	 */
	private int 	maxHeartRate;
	
	/**
	 *  本次运动平均心率
	 */
	private int 	avgHeartRate;
	
	
	/**
	 * 本次运动最大速度
	 */
	@Deprecated
	private float 	maxSpeed;
	
	/**
	 * 本次运动平均速度
	 */
	@Deprecated
	private float	avgSpeed;
	
	/**
	 * 本次运动总距离
	 */
	@Deprecated
	private int distance;

	/**
	 * 本次运动最大pitch值
	 */
	@Deprecated
	private int 	maxPitch;
	
	/**
	 * 本次运动平均pitch值
	 */
	@Deprecated
	private int		avgPitch;
	
	public BodyBuildingData() {
		super();
		this.activityType = PedometerSportsType.BODY_BUILDING;
		// The list is built here so that toString shows "stateList=[]" rather than null when no
		// state was added.
		stateList = new ArrayList<SportsState>();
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
	 * Appends in call order and keeps duplicates and null entries as given. The null check keeps
	 * this working even if the list was never built.
	 */
	public void addState(SportsState state) {
		if(stateList == null){
			stateList = new ArrayList<SportsState>();
		}
		stateList.add(state);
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
		// Prints calories under the label totalCalories, so anyone reading the logs should not
		// look for a "calories" key.
		return "BodyBuildingData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList
				+ ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", totalCalories=" + calories
				+ ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
				+ ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch + ", avgPitch="
				+ avgPitch + "]";
	}

}
