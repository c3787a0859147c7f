package com.calrovia.ble.bean.constant;

/**
 * Kinds of settings a band reports back.
 */
public enum DeviceConfigInfoType {
    A5_PEDOMETER_USER_INFO,
    A5_PEDOMETER_ALARM_CLOCK,
    A5_PEDOMETER_ANTI_LOST,
    A5_PEDOMETER_SEDENTARY,
    A5_HEART_RATE_DETECTION,
    PEDOMETER_INCOMING_CALL_MESSAGE,
    MOMBO_PLUS_PEDOMETER_FLASH_INFO;
}
