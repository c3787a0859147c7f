package com.calrovia.ble.bean.constant;

/**
 * Progress of reading or enabling a device's characteristics.
 */
public enum CharacteristicStatus {
    READ_DONE,
    ENABLE_DONE;
}
