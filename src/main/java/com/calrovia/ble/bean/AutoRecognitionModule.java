/*
 * Holds one band sport-recognition switch and its sport type; the no-argument constructor leaves
 * it disabled with a null type.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.AutoRecognitionType;

/**
 * Whether the band recognizes one sport by itself.
 */
public class AutoRecognitionModule {
    boolean enabled;
    AutoRecognitionType type;

    public AutoRecognitionModule() {
    }

    public AutoRecognitionModule(boolean enabled, AutoRecognitionType type) {
        this.enabled = enabled;
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AutoRecognitionType getType() {
        return type;
    }
}
