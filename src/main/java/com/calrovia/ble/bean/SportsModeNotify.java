/*
 * Carries three ints from a band notice: a request type, the sport status and the sport type. Each
 * is set and read as-is, with no range check or mapping to an enum.
 */
package com.calrovia.ble.bean;

/**
 * A band's notice that a sport started, paused or stopped.
 */
public class SportsModeNotify extends DeviceInfoBase {
    int requestType;
    int sportStatus;
    int sportsType;

    public void setRequestType(int value) {
        this.requestType = value;
    }

    public void setSportStatus(int value) {
        this.sportStatus = value;
    }

    public void setSportsType(int value) {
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
