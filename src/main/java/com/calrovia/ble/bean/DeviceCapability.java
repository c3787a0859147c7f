/*
 * A settable record of a band's link and clock support; mtu, interval and timeZone have getters,
 * while the date, weekdays and second time zone flags are stored by setters without a getter in
 * this class.
 */
package com.calrovia.ble.bean;

/**
 * What a band's clock and link support: MTU, interval, time zones, date, weekdays.
 */
public class DeviceCapability {
    int mtu;
    int interval;
    int timeZone;
    boolean timeZone2;
    boolean date;
    boolean weekdays;

    /**
     * Setters store any value as given; no range check is made.
     */
    public void setMtu(int value) {
        this.mtu = value;
    }

    public void setInterval(int value) {
        this.interval = value;
    }

    public void setTimeZone(int value) {
        this.timeZone = value;
    }

    public void setTimeZone2(boolean value) {
        this.timeZone2 = value;
    }

    public void setDate(boolean value) {
        this.date = value;
    }

    public void setWeekdays(boolean value) {
        this.weekdays = value;
    }

    public int getMtu() {
        return mtu;
    }

    public int getInterval() {
        return interval;
    }

    public int getTimeZone() {
        return timeZone;
    }
}
