package com.calrovia.ble.bean.constant;

/**
 * What the SDK manager is doing.
 */
public enum ManagerStatus {
    FREE,
    SCANNING,
    DATA_RECEIVE,
    UPGRADING;
}
