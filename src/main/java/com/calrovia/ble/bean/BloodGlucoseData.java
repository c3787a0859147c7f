/*
 * Holds one blood glucose broadcast reading: its time stamp, its concentration and a unit string,
 * on top of the device and broadcast IDs inherited from BroadcastDeviceBase, which toString prints
 * together with them.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.BloodGlucoseMeasureUnit;

/**血糖广播数据对象*/
public class BloodGlucoseData extends BroadcastDeviceBase {
    /**血糖测量时间*/
	private int utc;
	
	/**血糖浓度*/
	private float concentration;
	
	/**血糖测量单位*/
	private String unit;
	
	public BloodGlucoseData() {
	}
	
	public void setConcentration(float concentration) {
		this.concentration = concentration;
	}
	
	
	/**
	 * Stores a text label rather than the enum: KG_PER_L gives "kg/L", and any other value, null
	 * included, leaves "mmol/L".
	 */
	public void setUnit(BloodGlucoseMeasureUnit unit) {
		this.unit = "mmol/L";
		if(BloodGlucoseMeasureUnit.KG_PER_L == unit) {
            this.unit = "kg/L";
		}
	}
	
	public void setUtc(int utc) {
		this.utc = utc;
	}
	
	@Override
	public String toString() {
		return "BloodGlucoseData [utc=" + utc + ", concentration=" + concentration + ", unit=" + unit + ", deviceId="
				+ deviceId + ", broadcastId=" + broadcastId + "]";
	}
	
}
