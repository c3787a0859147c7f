/*
 * Groups the log entries read from one device with its device ID, its broadcast ID and a flag
 * value.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceLogData {
	private String 	deviceId;	//设备ID
	private String 	broadcastId;//广播ID
	private int 	flag;
	private List <DeviceLogObject> logs;
	/**
	 * The list exists from construction, so addLog never meets null. Entries keep insertion order,
	 * and toString prints each one.
	 */
	public DeviceLogData(){
		logs = new ArrayList<DeviceLogObject>();
	}
	public void addLog(DeviceLogObject log){
		this.logs.add(log);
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
	@Override
	public String toString() {
		return "DeviceLogData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", flag=" + flag + ", logs="
				+ logs + "]";
	}
}
