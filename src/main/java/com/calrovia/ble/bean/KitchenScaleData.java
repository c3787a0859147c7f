/*
 * Holds one kitchen scale reading: device id and serial number, weight, unit, battery, countdown
 * seconds, section weight and a raw list of measure statuses, all filled through setters. equals
 * and hashCode cover the same eight fields with matching null handling, so instances can serve as
 * keys in hash-based collections. toString is the only method shown that reads the values back.
 */
package com.calrovia.ble.bean;

import java.util.List;

public class KitchenScaleData {
    private String deviceId;
    private String deviceSn;
    private double weight;
    private int battery;
    private int countDownSeconds;
    private String unit;
    private int sectionWeight;
    /**
     * Raw list compared with List.equals, so two readings match only when their statuses are equal
     * element by element and in the same order.
     */
    private List measureStatus;

    public void setMeasureStatus(List measureStatus) {
        this.measureStatus = measureStatus;
    }

    @Override
    public boolean equals(Object o) {
        // Every check sits inside this branch, so comparing an object with itself skips them all
        // and returns true.
        if (this != o) {
            if (o == null) {
                return false;
            }
            if (KitchenScaleData.class != o.getClass()) {
                return false;
            }
            KitchenScaleData other = (KitchenScaleData) o;
            if (battery != other.battery) {
                return false;
            }
            if (countDownSeconds != other.countDownSeconds) {
                return false;
            }
            if (deviceId == null) {
                if (other.deviceId != null) {
                    return false;
                }
            } else if (!deviceId.equals(other.deviceId)) {
                return false;
            }
            if (deviceSn == null) {
                if (other.deviceSn != null) {
                    return false;
                }
            } else if (!deviceSn.equals(other.deviceSn)) {
                return false;
            }
            if (measureStatus == null) {
                if (other.measureStatus != null) {
                    return false;
                }
            } else if (!measureStatus.equals(other.measureStatus)) {
                return false;
            }
            if (sectionWeight != other.sectionWeight) {
                return false;
            }
            if (unit == null) {
                if (other.unit != null) {
                    return false;
                }
            } else if (!unit.equals(other.unit)) {
                return false;
            }
            // Comparing bit patterns makes NaN equal NaN and makes 0.0 differ from -0.0, which
            // keeps equals consistent with hashCode.
            if (Double.doubleToLongBits(weight) != Double.doubleToLongBits(other.weight)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Widening to long and casting back leaves the int unchanged, the same as adding it
        // directly.
        long temp = battery;
        result = 31 * result + (int) temp;
        temp = countDownSeconds;
        result = 31 * result + (int) temp;
        // A null string contributes 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (this.deviceId == null ? 0 : this.deviceId.hashCode());
        result = 31 * result + (this.deviceSn == null ? 0 : this.deviceSn.hashCode());
        result = 31 * result + (this.measureStatus == null ? 0 : this.measureStatus.hashCode());
        result = 31 * result + sectionWeight;
        result = 31 * result + (this.unit == null ? 0 : this.unit.hashCode());
        long temp2 = Double.doubleToLongBits(weight);
        // >>> binds tighter than ^, so the bits are XORed with their own upper half. For weight
        // 1.0 the bits are 0x3FF0000000000000, and the low 32 bits of the result are 0x3FF00000,
        // which adds 1072693248.
        result = 31 * result + (int) (temp2 ^ temp2 >>> 32);
        return result;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "KitchenScaleData [deviceId=" + deviceId + ", deviceSn=" + deviceSn + ", weight=" + weight + ", battery="
                + battery + ", unit=" + unit + ", countDownSeconds=" + countDownSeconds + ", sectionWeight="
                + sectionWeight + ", measureStaus=" + measureStatus + "]";
    }

    /* 
     * 倒数计秒，从多少秒开始
     */
    public void setCountDownSeconds(int countDownSeconds) {
        this.countDownSeconds = countDownSeconds;
    }

    public void setSectionWeight(int sectionWeight) {
        this.sectionWeight = sectionWeight;
    }


}
