/*
 * Carries one sports-mode exchange with a device: a device id, a request type, a sport status and
 * a sports type code, all as given by the caller, plus a raw byte payload.
 */
package com.calrovia.ble.bean;

import java.util.Arrays;

public class SportsModeData {
    private String deviceId;
    private int requestType;
    private int sportStatus;
    private byte[] data;
    private int sportsType;

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setSportsType(int sportsType) {
        this.sportsType = sportsType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSportStatus() {
        return sportStatus;
    }


    @Override
    public String toString() {
        // Arrays.toString prints the payload bytes as signed decimals, or "null" when no array is
        // held.
        return "SportsModeData [deviceId=" + deviceId
                + ", requestType=" + requestType
                + ", sportStatus=" + sportStatus
                + ", sportsType=" + sportsType
                + ", data=" + Arrays.toString(data)
                + "]";
    }

}
