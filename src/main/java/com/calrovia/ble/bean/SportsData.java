package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * A sport session the band recorded.
 */
public class SportsData extends DeviceInfoBase {
    protected PedometerSportsType activityType;
    /** The packet type the session came in. */
    protected int dataType;

    public PedometerSportsType getActivityType() {
        return activityType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }
}
