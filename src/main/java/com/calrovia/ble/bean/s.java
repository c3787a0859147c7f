package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * A received device frame on its way to the parser: the HandlerMessage plus the sport it belongs to.
 */
public class s extends HandlerMessage {
    private PedometerSportsType sport;

    public void a(PedometerSportsType value) {
        this.sport = value;
    }

    /** The device the frame came from. */
    public LsDeviceInfo FE() {
        return getLsDevice();
    }

    /** The characteristic the frame came on. */
    public java.util.UUID CE() {
        return getCharacteristicName();
    }

    public void c(java.util.UUID characteristic) {
        setCharacteristicName(characteristic);
    }

    public PedometerSportsType getSport() {
        return sport;
    }
}
