/*
 * Holds time settings for a device: calendar date and time, a UTC value, a time zone, an upload
 * interval, an offset and an MTU. Each group has a boolean "set" flag beside it, so a caller can
 * tell a field that was never given apart from one given as 0. Every getter returns the raw value,
 * which is 0 when unset.
 */
package com.calrovia.ble.bean;

/**
 * 设备时间、日期、时区
 */
public class DeviceTimeData {

    /**
     * 设备日期
     */
    private int year;
    private int month;
    private int day;
    /**
     * 设备时间
     */
    private int hour;
    private int min;
    private int second;
    /**
     * 时间戳
     */
    private int utc;
    /**
     * 上传间隔
     */
    private int interval;
    /**
     * Becomes true in setInterval and has no setter to turn it back to false; offsetSet and mtuSet
     * work the same way.
     */
    private boolean intervalSet;

    /**
     * 时间偏移
     */
    private int offset;
    private boolean offsetSet;

    /**
     * MTU
     */
    private int mtu;
    private boolean mtuSet;

    /**
     * 时区
     */
    private int timeZone;

    /**
     * UTC 是否已设置
     */
    public boolean isUtcSet() {
        return utcSet;
    }

    /**
     * Set by setUtc. Unlike the interval, offset and MTU flags, it can be cleared again through
     * setUtcSet.
     */
    private boolean utcSet = false;

    public boolean isIntervalSet() {
        return intervalSet;
    }

    public boolean isOffsetSet() {
        return offsetSet;
    }

    private boolean timeZoneSet = false;
    /**
     * Covers all six of year, month, day, hour, min and second at once, because setDateTime is
     * their only setter.
     */
    private boolean dateSet = false;

    /**
     * Values are stored as given with no range check; for example, month 13 is kept as 13.
     */
    public void setDateTime(int year, int month, int day, int hour, int min, int second){
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.second = second;
        dateSet = true;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getMonth() {
        return month;
    }

    public int getSecond() {
        return second;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getUtc() {
        return utc;
    }

    public int getYear() {
        return year;
    }

    public void setInterval(int interval) {
        intervalSet = true;
        this.interval = interval;
    }

    public void setOffset(int offset) {
        offsetSet = true;
        this.offset = offset;
    }

    public void setUtc(int utc) {
        this.utc = utc;
        utcSet = true;
    }

    public void setMtu(int mtu) {
        mtuSet = true;
        this.mtu = mtu;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
        this.timeZoneSet = true;
    }

    public int getMtu() {
        return mtu;
    }

    public int getInterval() {
        return interval;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isMtuSet() {
        return mtuSet;
    }

    /**
     * Changes only the flag and leaves the stored date and time values in place. setDateSet(false)
     * therefore hides them from a flag check without erasing them.
     */
    public void setDateSet(boolean dateSet) {
        this.dateSet = dateSet;
    }

    public boolean isDateSet() {
        return dateSet;
    }

    public void setTimeZoneSet(boolean timeZoneSet) {
        this.timeZoneSet = timeZoneSet;
    }

    public boolean isTimeZoneSet() {
        return timeZoneSet;
    }

    public void setUtcSet(boolean utcSet) {
        this.utcSet = utcSet;
    }
}
