/*
 * Summary of one swimming session: start and end time, total time, lap count and calories,
 * together with the device and broadcast IDs.
 */
package com.calrovia.ble.bean;

/**
 * 游泳运动数据的承载实体
 */
public class SwimmingData extends SportsData {

	/**设备ID*/
	private String deviceId;
	
	/**广播ID*/
	private String broadcastId;
	
	/**开始时间*/
	private long startTime;
	
	/**结束时间*/
	private long endTime;
	
	/**游泳总时长*/
	private int totalTime;
	
	/**总趟数*/
	private int laps;
	
	/**总卡路里*/
	private float calories;

	/**
	 * Unlike the other sports beans here, this constructor does not set activityType.
	 */
	public SwimmingData() {
		super();
	}

	
	public void setCalories(float calories) {
		this.calories = calories;
	}

	public void setLaps(int laps) {
		this.laps = laps;
	}

	/**
	 * totalTime is stored as its own value, and nothing derives it from startTime and endTime, so
	 * the caller must keep the three consistent.
	 */
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}


	@Override
	public String toString() {
		// dataType comes from SportsData, and calories is printed under the label totalCalories.
		return "SwimmingData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", totalTime=" + totalTime + ", laps=" + laps + ", totalCalories="
				+ calories + ", dataType=" + dataType + "]";
	}
	
}
