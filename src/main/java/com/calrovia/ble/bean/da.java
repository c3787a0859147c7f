package com.calrovia.ble.bean;

/**
 * A band's notice that a sport started, paused or stopped.
 */
public class da extends DeviceInfoBase {
    int requestType;
    int sportStatus;
    int sportsType;

    public void ei(int value) {
        this.requestType = value;
    }

    public void fi(int value) {
        this.sportStatus = value;
    }

    public void gi(int value) {
        this.sportsType = value;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getSportStatus() {
        return sportStatus;
    }

    public int getSportsType() {
        return sportsType;
    }
}
