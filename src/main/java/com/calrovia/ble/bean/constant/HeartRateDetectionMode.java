package com.calrovia.ble.bean.constant;

/**
 * Whether the band measures heart rate continuously.
 */
public enum HeartRateDetectionMode {
    OPEN,
    CLOSE;
}
