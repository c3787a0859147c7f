/*
 * Bus event naming a bracelet setting key and, for heart-rate detection, the mode to apply.
 */
package com.dorsario.lock.bracelet.event;

import app.event.BusEvent;

import com.calrovia.ble.bean.constant.HeartRateDetectionMode;

public class SettingEvent implements BusEvent {

    public String settingKey;
    /**
     * Null when built with the one-argument constructor.
     */
    public HeartRateDetectionMode openModel;

    public SettingEvent(String key) {
        settingKey = key;
    }

    public SettingEvent(String key, HeartRateDetectionMode openModel) {

        settingKey = key;
        this.openModel = openModel;
    }

    @Override
    public String toString() {
        return "BeSettingEvent{" +
                "settingKey='" + settingKey + '\'' +
                ", openModel=" + openModel +
                '}';
    }
}
