package com.calrovia.ble.bean.constant;

/**
 * The band's distance unit.
 */
public enum LengthUnit {
    KILOMETER,
    MILE;
}
