package com.calrovia.ble.bean;

/**
 * A battery report: status flags, voltage in volts (-1 unknown) and charge level.
 */
public class BatteryInfo {
    int batteryLevel;
    float voltage;
    int volumeCharge;

    public BatteryInfo() {
    }

    public BatteryInfo(int batteryLevel, float voltage, int volumeCharge) {
        this.batteryLevel = batteryLevel;
        this.voltage = voltage;
        this.volumeCharge = volumeCharge;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public float getVoltage() {
        return voltage;
    }

    public int getVolumeCharge() {
        return volumeCharge;
    }
}
