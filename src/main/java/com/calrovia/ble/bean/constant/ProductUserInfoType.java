package com.calrovia.ble.bean.constant;

/**
 * User information a device asks for.
 */
public enum ProductUserInfoType {
    UNKNOWN,
    USER_INFO,
    PEDOMETER_USER_INFO,
    WEIGHT_USER_INFO,
    WEIGHT_TARGET,
    WEIGHT_UNIT;
}
