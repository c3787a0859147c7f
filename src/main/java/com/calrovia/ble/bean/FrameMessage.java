package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * A received device frame on its way to the parser: the HandlerMessage plus the sport it belongs to.
 */
public class FrameMessage extends HandlerMessage {
    private PedometerSportsType sport;

    public void setSport(PedometerSportsType value) {
        this.sport = value;
    }

    /** The device the frame came from. */
    public LsDeviceInfo getDevice() {
        return getLsDevice();
    }

    /** The characteristic the frame came on. */
    public java.util.UUID getCharacteristic() {
        return getCharacteristicName();
    }

    public void setCharacteristic(java.util.UUID characteristic) {
        setCharacteristicName(characteristic);
    }

    public PedometerSportsType getSport() {
        return sport;
    }
}
