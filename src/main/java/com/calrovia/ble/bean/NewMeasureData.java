/*
 * Collects a batch of MeasureData samples plus counts and timing values through setters and
 * addMeasure; the deviceId and broadcastId printed by toString are inherited from
 * BroadcastDeviceBase.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class NewMeasureData extends BroadcastDeviceBase {

	private int gSensorSize;
	private int heartRateSize;
	private int stepSize;
	/**
	 * Held as int here, while HeartBeatData and the heart-rate classes keep utc as long.
	 */
	private int utc;
	private int deltaUtc;
	private int remainCount;
	/**
	 * Empty at construction and appended to only by addMeasure, so samples keep insertion order.
	 */
	private List measures = new ArrayList();

	public void addMeasure(MeasureData data) {
		this.measures.add(data);
	}

	public void setUtc(int utc) {
		this.utc = utc;
	}

	public void setDeltaUtc(int value) {
		this.deltaUtc = value;
	}

	public void setHeartRateSize(int value) {
		this.heartRateSize = value;
	}

	public void setStepSize(int value) {
		this.stepSize = value;
	}

	public void setGSensorSize(int value) {
		this.gSensorSize = value;
	}

	public void setRemainCount(int value) {
		this.remainCount = value;
	}

	@Override
	public String toString() {
		return "NewMeasureData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", gSensorSize=" + gSensorSize + ", heartRateSize=" + heartRateSize + ", stepSize=" + stepSize + ", utc=" + utc + ", deltaUtc="
				+ deltaUtc + ", remainCount=" + remainCount + ", measures=" + measures + "]";
	}

}
