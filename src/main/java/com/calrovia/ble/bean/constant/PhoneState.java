package com.calrovia.ble.bean.constant;

/**
 * The phone's call state sent to the band.
 */
public enum PhoneState {
    IDLE,
    RINGING,
    OFFHOOK;
}
