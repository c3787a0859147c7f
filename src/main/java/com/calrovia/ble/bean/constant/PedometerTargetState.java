package com.calrovia.ble.bean.constant;

/**
 * Whether a daily goal is set.
 */
public enum PedometerTargetState {
    OPEN,
    CLOSE;
}
