/*
 * Holds an on/off flag and an AutoRecognitionType, both fixed by the constructor; there are no
 * setters, so only the two getters read them afterward.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.AutoRecognitionType;

public class AutoRecognitionConfig {

    public AutoRecognitionConfig(boolean enable, AutoRecognitionType type) {
        this.enable = enable;
        this.type = type;
    }

    private boolean enable;
    /**
     * 自动识别的类型
     */
    private AutoRecognitionType type;


    public AutoRecognitionType getType() {
        return this.type;
    }

    public boolean isEnable() {
        return enable;
    }
}
