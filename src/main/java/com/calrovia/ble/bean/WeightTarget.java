package com.calrovia.ble.bean;

public class WeightTarget extends DeviceInfoBase {
	/**
	 * 用户编号
	 */
	private int userNumber;
	
	/**
	 * 目标体重
	 */
	private float target;
	
	/**
	 * 设置目标体重
	 * @param userNumber   用户编号
	 * @param target  目标体重    
	 */
	public WeightTarget(int userNumber, float target) {
		// Stored unchecked; with no setters here, changing the target needs a new instance.
		this.userNumber = userNumber;
		this.target = target;
	}
	
	@Override
	public String toString() {
		return "WeightTarget [userNumber=" + userNumber + ", target=" + target + "]";
	}
}
