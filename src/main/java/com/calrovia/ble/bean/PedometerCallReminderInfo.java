/*
 * Collects call-reminder settings: a reminder type, an on/off flag, a delay, and the vibration
 * mode, duration and two intensities. All are written through setters with no getters, so toString
 * is the only reader here.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;

public class PedometerCallReminderInfo {


    /**
     * No range check is done; any int is kept as the reminder type.
     */
    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setVibrationDelay(int delay) {
        this.vibrationDelay = delay;
    }

    /**
     * Stores into vibrationTime, the field documented below as the vibration duration.
     */
    public void setVibrationTime(int time) {
        this.vibrationTime = time;
    }

    public void setVibrationMode(VibrationMode mode) {
        this.vibrationMode = mode;
    }

    /**
     * 提醒类型
     */
    private int remindType;
    /**
     * 提醒开关，
     * true-打开提醒，
     * false-关闭提醒
     */
    private boolean enableRemind;
    /**
     * 提醒延时
     */
    private int vibrationDelay;
    /**
     * 震动的类型
     */
    private VibrationMode vibrationMode;
    /**
     * 震动的持续时长
     */
    private int vibrationTime;
    /**
     * 震动的强度1
     */
    private int vibrationIntensity1;
    /**
     * 震动的强度2
     */
    private int vibrationIntensity2;


    /**
     * Leaves every field at its default: 0 for the ints, false for enableRemind and null for
     * vibrationMode until setVibrationMode is called.
     */
    public PedometerCallReminderInfo() {
    }

    public void setEnableRemind(boolean enableRemind) {
        this.enableRemind = enableRemind;
    }

    @Override
    public String toString() {
        return "PedometerCallReminderInfo [remindType=" + remindType + ", enableRemind=" + enableRemind + ", vibrationDelay=" + vibrationDelay + ", vibrationMode=" + vibrationMode + ", vibrationTime=" + vibrationTime
                + ", vibrationIntensity1=" + vibrationIntensity1 + ", vibrationIntensity2=" + vibrationIntensity2 + "]";
    }

    public void setVibrationIntensity1(int vibrationIntensity1) {
        this.vibrationIntensity1 = vibrationIntensity1;
    }

    public void setVibrationIntensity2(int vibrationIntensity2) {
        this.vibrationIntensity2 = vibrationIntensity2;
    }
}
