package com.calrovia.ble.bean.constant;

/**
 * Sports the band recognizes by itself.
 */
public enum AutoRecognitionType {
    WALKING,
    RUNNING,
    CYCLING,
    SWIMMING,
    BODY_BUILDING;
}
