package com.calrovia.ble.a;

/**
 * What a device connection is busy with.
 */
public enum a_2 {
    FREE, CONNECTING, SYNCING, UPGRADING
}
