/*
 * Package-private base that gives subclasses a device id and a broadcast id, each written through
 * a public setter.
 */
package com.calrovia.ble.bean;

class BroadcastDeviceBase {
    protected String deviceId;
    protected String broadcastId;

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
