package com.calrovia.ble.a;

/**
 * What a device connection is busy with.
 */
public enum BusyState {
    FREE, CONNECTING, SYNCING, UPGRADING
}
