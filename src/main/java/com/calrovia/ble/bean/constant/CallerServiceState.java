package com.calrovia.ble.bean.constant;

/**
 * Whether the phone's call-reminder service is reachable.
 */
public enum CallerServiceState {
    AVAILABLE,
    UNAVAILABLE;
}
