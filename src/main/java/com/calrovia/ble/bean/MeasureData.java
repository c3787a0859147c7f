/*
 * Holds one sample of three g-sensor axis readings, a heart rate and a step count, set once by the
 * constructor and read only through toString.
 */
package com.calrovia.ble.bean;

public class MeasureData {
	private int gSensorX;
	private int gSensorY;
	private int gSensorZ;
	private int heartRate;
	private int step;

	public MeasureData(int x, int y, int z, int rate, int step) {
		this.gSensorX = x;
		this.gSensorY = y;
		this.gSensorZ = z;
		this.heartRate = rate;
		this.step = step;
	}

	@Override
	public String toString() {
		return "MeasureData [gSensorX=" + gSensorX + ", gSensorY=" + gSensorY + ", gSensorZ=" + gSensorZ + ", heartRate=" + heartRate + ", step=" + step + "]";
	}

}
