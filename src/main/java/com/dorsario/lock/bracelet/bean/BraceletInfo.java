/*
 * Mutable snapshot of bracelet readings kept as strings, plus a device id, a MAC address and a
 * timestamp. Setters fill it, and getters exist only for battery, date, MAC address and steps.
 */
package com.dorsario.lock.bracelet.bean;

public class BraceletInfo {
    /**
     * Readings default to "0" and dateTime to an empty string, so the getters return non-null text
     * before any setter runs. deviceId and macAddress stay null until they are set.
     */
    private String calories = "0";//卡路里
    private String walkSteps = "0";//步数
    private String sportTime = "0";//运动时间
    private String bloodOxygen = "0";//血氧
    private String dateTime = "";//日期
    private String batteryPercent = "0";//电量
    private String heartRate = "0";//心率
    private String distance = "0";//距离

    public String getMacAddress() {
        return macAddress;
    }

    private String deviceId;//手环标识
    private String macAddress;
    /**
     * timestamp has a setter but no getter, and toString leaves it out, as it does sportTime and
     * bloodOxygen.
     */
    private long timestamp;

    public void setBatteryPercent(String batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public void setBloodOxygen(String bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSportTime(String sportTime) {
        this.sportTime = sportTime;
    }

    public void setWalkSteps(String walkSteps) {
        this.walkSteps = walkSteps;
    }


    public String getBatteryPercent() {
        return batteryPercent;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getWalkSteps() {
        return walkSteps;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Builds a debug string of most fields, and heartRate is printed under the label reateHeart.
     */
    @Override
    public String toString() {
        return "BraceletInfo{" +
                "batteryPercent='" + batteryPercent + '\'' +
                ", calories='" + calories + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", distance='" + distance + '\'' +
                ", walkSteps='" + walkSteps + '\'' +
                ", reateHeart='" + heartRate + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }
}
