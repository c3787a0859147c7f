package com.calrovia.ble.bean.constant;

/**
 * A device's connection, from the first GATT link to ready.
 */
public enum DeviceConnectState {
    UNKNOWN,
    CONNECTING,
    CONNECTED_GATT,
    CONNECTED_SUCCESS,
    DISCONNECTED;
}
