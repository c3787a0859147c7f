/*
 * Mutable container for one heart-beat upload, filled through setters and addHeartBeat with no
 * getters, so the values are read back only through toString, which prints every field and the
 * list.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class HeartBeatData {

	private String deviceId;
	private String broadcastId;

	private int flag;
	private long utc; // 测量时间
	private int remainCount; // 剩余未传输的心率数据包总和
	private int currentUploadingCount; // 当前正在传输的心率数据包编号
	/**
	 * Starts empty and only grows through addHeartBeat; as a raw List any object type compiles,
	 * but only HeartBeat instances are added here.
	 */
	private List heartBeats = new ArrayList();

	public void setCurrentUploadingCount(int currentUploadingCount) {
		this.currentUploadingCount = currentUploadingCount;
	}

	public void addHeartBeat(HeartBeat data) {
		this.heartBeats.add(data);
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	@Override
	public String toString() {
		return "HeartBeatData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", flag=" + flag + ", utc=" + utc + ", remainCount=" + remainCount + ", currentUploadingCount=" + currentUploadingCount
				+ ", heartBeats=" + heartBeats + "]";
	}

}
