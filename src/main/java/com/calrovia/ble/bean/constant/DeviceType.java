package com.calrovia.ble.bean.constant;

/**
 * Kinds of devices the SDK talks to.
 */
public enum DeviceType {
    UNKNOWN,
    WEIGHT_SCALE,
    FAT_SCALE,
    HEIGHT_RULER,
    PEDOMETER,
    KITCHEN_SCALE,
    SPHYGMOMANOMETER,
    BLOOD_GLUCOSE_METER;
}
