package com.calrovia.ble.bean.constant;

/**
 * Pages the band can show.
 */
public enum PedometerPage {
    TIME,
    STEP,
    CALORIE,
    DISTANCE,
    HEARTRATE,
    RUNNING,
    BATTERY;
}
