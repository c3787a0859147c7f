package com.calrovia.ble.bean;

/**
 * A scale's answer to a setting (user info, target or unit).
 */
public class ScaleResponse extends DeviceInfoBase {
    public String getDeviceId() {
        return deviceId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }
}
