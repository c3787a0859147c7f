/*
 * Holds three heart-rate range values for one timestamped record, with its device identifiers.
 * setUtc updates measureTime from utc, and equality and hashing depend on utc alone, so two
 * records with the same utc are treated as equal regardless of device or range values.
 */
package com.calrovia.ble.bean;

import java.util.Date;

public class PedometerHeartRateStatisticsData {
    public PedometerHeartRateStatisticsData() {
    }

    private String deviceId;
    private String broadcastId;

    private long utc;
    private Date measureTime = new Date();
    private int heartRateRange1;
    private int heartRateRange2;
    private int heartRateRange3;

    public void setHeartRateRange1(int heartRateRange1) {
        this.heartRateRange1 = heartRateRange1;
    }

    public void setHeartRateRange2(int heartRateRange2) {
        this.heartRateRange2 = heartRateRange2;
    }

    public void setHeartRateRange3(int heartRateRange3) {
        this.heartRateRange3 = heartRateRange3;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so subclass instances never compare equal to this class.
        if (PedometerHeartRateStatisticsData.class != obj.getClass()) {
            return false;
        }
        PedometerHeartRateStatisticsData other = (PedometerHeartRateStatisticsData) obj;

        if (utc != other.utc) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // XOR of the high and low 32 bits of utc, e.g. utc 0x100000005 hashes to 31 + (5 ^ 1) =
        // 35.
        result = prime * result + (int) (utc ^ (utc >>> 32));
        return result;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUtc(long utc) {
        this.utc = utc;
        // Seconds to milliseconds, so utc 60 sets measureTime to 60000 ms after the epoch.
        this.measureTime.setTime(utc * 1000);
    }

    @Override
    public String toString() {
        return "PedometerHeartRateStatisticsData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", utc="
                + utc + ", measureTime=" + measureTime + ", heartRateRange1=" + heartRateRange1 + ", heartRateRange2="
                + heartRateRange2 + ", heartRateRange3=" + heartRateRange3 + "]";
    }

}
