/*
 * Carries the summary of one cycling session: duration, calories, heart rate and speed extremes,
 * distance and a list of SportsState entries. The constructor only marks activityType as CYCLING.
 * Every other field keeps its default until its setter runs, and toString is the only reader in
 * this class.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行运动数据的承载实体
 */
public class CyclingData extends SportsData {

	/**
	 * 设备ID
	 */
	private String 	deviceId;
	
	/**
	 * 广播ID
	 */
	private String 	broadcastId;
	
	/** 当前状态**/
	private List <SportsState> stateList;
	
	/** 本次运动总时长**/
	private int 	sportTime;
	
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
	 *  本次运动最大速度
	 */
	private float 	maxSpeed;
	
	/**
	 *  本次运动平均速度
	 */
	private float	avgSpeed;
	
	/**
	 *  本次运动总距离
	 */
	private int distance;

	public CyclingData() {
		super();
		// Unlike BodyBuildingData and VolleyballData, this constructor does not create the state
		// list, so it stays null until addState runs.
		this.activityType = PedometerSportsType.CYCLING;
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


	/**
	 * Builds the list on first use. With no call, toString prints "stateList=null"; after one call
	 * it prints "stateList=[...]" holding that single entry.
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
		return "CyclingData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList
				+ ", sportTime=" + sportTime + ", totalCalories=" + calories + ", maxHeartRate=" + maxHeartRate
				+ ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed + ", distance="
				+ distance + "]";
	}

}
