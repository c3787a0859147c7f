package com.calrovia.ble.bean.constant;

/**
 * Why a connection was closed.
 */
public enum DisconnectStatus {
    REQUEST,
    CANCEL,
    ABNORMAL;
}
