/*
 * Carries only the chosen weight unit for a device setting, and keeps the value as given, null
 * included.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.UnitType;

public class WeightUnit extends DeviceInfoBase {

	/**体重单位**/
	private UnitType unit;
	
	/**
	 * 设置体重单位
	 * @param unit   体重单位
	 */
	public WeightUnit(UnitType unit) {
		this.unit = unit;
	}
	
	@Override
	public String toString() {
		return "WeightUnit [unit=" + unit + "]";
	}
}
