/*
 * A glucose reading with its record number, time, concentration and battery value. Only time,
 * concentration and battery have getters, and no field has a setter.
 */
package com.calrovia.ble.bean;

/**
 * A glucose reading over the WeChat protocol.
 */
public class WechatGlucoseReading extends DeviceInfoBase {
    long number;
    long utc;
    float glucoseConcentration;
    long battery;

    public long getUtc() {
        return utc;
    }

    public float getGlucoseConcentration() {
        return glucoseConcentration;
    }

    public long getBattery() {
        return battery;
    }
}
