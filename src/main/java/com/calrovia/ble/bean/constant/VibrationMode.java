package com.calrovia.ble.bean.constant;

/**
 * How the band vibrates.
 */
public enum VibrationMode {
    CONTINUOUS,
    INTERVAL,
    STRONG_TO_WEAK,
    WEAK_TO_STRONG;
}
