package com.calrovia.ble.bean.constant;

/**
 * The band's clock format.
 */
public enum HourSystem {
    HOUR_24,
    HOUR_12;
}
