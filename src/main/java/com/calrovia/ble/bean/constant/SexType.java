package com.calrovia.ble.bean.constant;

/**
 * The user's sex sent to a scale or band.
 */
public enum SexType {
    MALE,
    FEMALE;
}
