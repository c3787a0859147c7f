package com.calrovia.ble.bean.constant;

/**
 * The data protocols of the devices; WECHAT_* use the WeChat BLE service.
 */
public enum ProtocolType {
    UNKNOWN,
    A2,
    A3,
    A3_1,
    A3_3,
    A4,
    A5,
    A6,
    GENERIC_FAT,
    KITCHEN_PROTOCOL,
    BLOOD_PRESSURE_COMMAND_START_PROTOCOL,
    UPGRADE,
    APOLLO_UPGRADE,
    WECHAT_PEDOMETER,
    WECHAT_CALL_PEDOMETER,
    WECHAT_WEIGHT_SCALE,
    WECHAT_GLUCOSE_METER;
}
