package com.calrovia.ble.b.b;

/**
 * Told of events a device raises on its own (remote control commands, finding the phone).
 */
public abstract class DeviceEventListener {
    public abstract void onEvent(String macAddress, Object event);
}
