/*
 * Holds settings for up to four alarm slots plus vibration options, and serializes the slot fields
 * into a fixed 18-byte command through getBytes. getBytes reads only alarmTimes and the switch,
 * day, hour and minute fields of the four slots; the vibration settings, repeatDay, enableSwitch,
 * time and the identifiers are carried only for toString.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;

import java.util.List;

public class PedometerAlarmClock {

    private String memberId;
    /**
     * Encoded as byte 1 of getBytes, right after the header.
     */
    private int alarmTimes;
    /**
     * Slot 1 fills bytes 2 to 5 of getBytes in the order switch, day, hour, minute; slot 2 follows
     * at bytes 6 to 9.
     */
    private int switch1;

    private int day1;
    private int hour1;
    private int minute1;
    /**
     * 闹钟2设置
     */
    private int switch2;
    /**
     * 需要提醒的日期
     */
    private int day2;
    /**
     * 提醒时间（单位：小时）
     */
    private int hour2;
    /**
     * 提醒时间（单位：分钟）
     */
    private int minute2;

    /**
     * Slot 3 fills bytes 10 to 13 of getBytes, in the same field order as the other slots.
     */
    private int switch3;
    private int day3;
    private int hour3;
    private int minute3;

    /**
     * Slot 4 fills the last four bytes, 14 to 17.
     */
    private int switch4;
    private int day4;
    private int hour4;
    private int minute4;

    /**
     * Printed by toString but not written by getBytes.
     */
    private boolean enableSwitch;
    private String time;
    /**
     * 震动的类型
     */
    private VibrationMode vibrationMode;
    /**
     * 震动的强度1
     */
    private int vibrationIntensity1;
    /**
     * 震动的强度2
     */
    private int vibrationIntensity2;
    /**
     * 震动的持续时长
     */
    private int vibrationDuration;
    /**
     * 重复日期
     */
    private List repeatDay;

    public void setVibrationIntensity2(int vibrationIntensity2) {
        this.vibrationIntensity2 = vibrationIntensity2;
    }

    /**
     * Stores the list reference as given; it is only printed by toString and never encoded.
     */
    public void setRepeatDay(List repeatDay) {
        this.repeatDay = repeatDay;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    /**
     * Copies a one-byte header and then each field as a single byte at a running index, so the
     * order of the blocks here is the byte layout; reordering them changes which byte the receiver
     * reads for each value.
     */
    public byte[] getBytes() {
        // Eighteen bytes is exactly 1 header + 1 alarm count + 4 slots × 4 bytes; copying one more
        // field without enlarging this makes System.arraycopy throw an IndexOutOfBoundsException.
        byte[] data = new byte[18];
        byte[] header = new byte[] {(byte) 0x42};
        System.arraycopy(header, 0, data, 0, header.length);
        int index = header.length;

        // The (byte) cast keeps only the low 8 bits, so values above 255 wrap, e.g. 300 becomes
        // 44, and 128 to 255 are stored as negative Java bytes with the same bit pattern.
        byte[] alarmTimesBytes = new byte[] {(byte) alarmTimes};
        System.arraycopy(alarmTimesBytes, 0, data, index, alarmTimesBytes.length);
        index += alarmTimesBytes.length;

        // switch1 lands at index 2; each later block advances index by one.
        byte[] switch1Bytes = new byte[] {(byte) switch1};
        System.arraycopy(switch1Bytes, 0, data, index, switch1Bytes.length);
        index += switch1Bytes.length;

        byte[] day1Bytes = new byte[] {(byte) day1};
        System.arraycopy(day1Bytes, 0, data, index, day1Bytes.length);
        index += day1Bytes.length;

        byte[] hour1Bytes = new byte[] {(byte) hour1};
        System.arraycopy(hour1Bytes, 0, data, index, hour1Bytes.length);
        index += hour1Bytes.length;

        byte[] minute1Bytes = new byte[] {(byte) minute1};
        System.arraycopy(minute1Bytes, 0, data, index, minute1Bytes.length);
        index += minute1Bytes.length;

        byte[] switch2Bytes = new byte[] {(byte) switch2};
        System.arraycopy(switch2Bytes, 0, data, index, switch2Bytes.length);
        index += switch2Bytes.length;

        byte[] day2Bytes = new byte[] {(byte) day2};
        System.arraycopy(day2Bytes, 0, data, index, day2Bytes.length);
        index += day2Bytes.length;

        byte[] hour2Bytes = new byte[] {(byte) hour2};
        System.arraycopy(hour2Bytes, 0, data, index, hour2Bytes.length);
        index += hour2Bytes.length;

        byte[] minute2Bytes = new byte[] {(byte) minute2};
        System.arraycopy(minute2Bytes, 0, data, index, minute2Bytes.length);
        index += minute2Bytes.length;

        byte[] switch3Bytes = new byte[] {(byte) switch3};
        System.arraycopy(switch3Bytes, 0, data, index, switch3Bytes.length);
        index += switch3Bytes.length;

        byte[] day3Bytes = new byte[] {(byte) day3};
        System.arraycopy(day3Bytes, 0, data, index, day3Bytes.length);
        index += day3Bytes.length;

        byte[] hour3Bytes = new byte[] {(byte) hour3};
        System.arraycopy(hour3Bytes, 0, data, index, hour3Bytes.length);
        index += hour3Bytes.length;

        byte[] minute3Bytes = new byte[] {(byte) minute3};
        System.arraycopy(minute3Bytes, 0, data, index, minute3Bytes.length);
        index += minute3Bytes.length;

        byte[] switch4Bytes = new byte[] {(byte) switch4};
        System.arraycopy(switch4Bytes, 0, data, index, switch4Bytes.length);
        index += switch4Bytes.length;

        byte[] day4Bytes = new byte[] {(byte) day4};
        System.arraycopy(day4Bytes, 0, data, index, day4Bytes.length);
        index += day4Bytes.length;

        byte[] hour4Bytes = new byte[] {(byte) hour4};
        System.arraycopy(hour4Bytes, 0, data, index, hour4Bytes.length);
        index += hour4Bytes.length;

        byte[] minute4Bytes = new byte[] {(byte) minute4};
        System.arraycopy(minute4Bytes, 0, data, index, minute4Bytes.length);
        // index ends at 18, equal to data.length, so every byte of the buffer has been written.
        index += minute4Bytes.length;
        return data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setEnableSwitch(boolean enableSwitch) {
        this.enableSwitch = enableSwitch;
    }

    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String macAddress;

    /**
     * Seven single-bit masks, bits 0 through 6, whose values can be OR-ed into one byte, e.g. 1 |
     * 4 | 16 = 21.
     */
    public final static int[] DAYS = { 1, 2, 4, 8, 16, 32, 64 };

    @Override
    public String toString() {
        return "PedometerAlarmClock [macAddress=" + macAddress + ", deviceId=" + deviceId + ", memberId=" + memberId + ", alarmTimes=" + alarmTimes + ", switch1=" + switch1 + ", day1=" + day1 + ", hour1=" + hour1 + ", minute1="
                + minute1 + ", switch2=" + switch2 + ", day2=" + day2 + ", hour2=" + hour2 + ", minute2=" + minute2 + ", switch3=" + switch3 + ", day3=" + day3 + ", hour3=" + hour3 + ", minute3=" + minute3 + ", switch4="
                + switch4 + ", day4=" + day4 + ", hour4=" + hour4 + ", minute4=" + minute4 + ", enableSwitch=" + enableSwitch + ", time=" + time + ", repeatDay=" + repeatDay + ", vibrationMode=" + vibrationMode
                + ", vibrationIntensity1=" + vibrationIntensity1 + ", vibrationIntensity2=" + vibrationIntensity2 + ", vibrationDuration=" + vibrationDuration + "]";
    }

    public void setVibrationDuration(int vibrationDuration) {
        this.vibrationDuration = vibrationDuration;
    }

    public void setVibrationIntensity1(int vibrationIntensity1) {
        this.vibrationIntensity1 = vibrationIntensity1;
    }
}
