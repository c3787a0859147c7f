package com.calrovia.ble.b.b;

/**
 * Told of events a device raises on its own (remote control commands, finding the phone).
 */
public abstract class h {
    public abstract void a(String macAddress, Object event);
}
