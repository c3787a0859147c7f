/*
 * Base that gives subclasses a device id, a broadcast id and a MAC address; only the two ids have
 * setters here.
 */
package com.calrovia.ble.bean;

public class DeviceInfoBase {
    protected String deviceId;
    protected String broadcastId;
    protected String macAddress;

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
