/*
 * Carries device details: MAC address, model, software and hardware versions, time zone,
 * heart-rate detection settings and a cached measurement-data size. Only the model, version and
 * measurement-size fields have getters; the rest are visible only through toString.
 */
package com.calrovia.ble.bean;

public class PedometerInfo {

    /**
     * 设备mac地址
     */
    private String macAddress;
    /**
     * 设备modelNumber
     */
    private String modelNumber;
    /**
     * 软件版本
     */
    private String softwareVersion;
    /**
     * 硬件版本
     */
    private String hardwareVersion;

    /**
     * 手表时区信息
     */
    private String currentTimeZone;
    /**
     * 是否开启心率检测
     */
    private boolean enableHeartRateDetection;
    /**
     * 禁止检测的开始时间
     */
    private String disableDetectionStartTime;
    /**
     * 禁止检测的结束时间
     */
    private String disableDetectionEndTime;
    /**
     * 缓存测量数据大小
     */
    private Integer measurementDataSize;

    /**
     * Assigns under the instance monitor, the same lock setDisableDetectionStartTime takes; the
     * getters and toString do not take it.
     */
    public void setDisableDetectionEndTime(String disableDetectionEndTime) {
        synchronized (this) {
            this.disableDetectionEndTime = disableDetectionEndTime;
        }

    }

    public void setDisableDetectionStartTime(String disableDetectionStartTime) {
        synchronized (this) {
            this.disableDetectionStartTime = disableDetectionStartTime;
        }
    }

    /**
     * Boxed Integer, so this returns null until setMeasurementDataSize is called, and a caller
     * unboxing that null to int gets a NullPointerException.
     */
    public Integer getMeasurementDataSize() {
        return measurementDataSize;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * Accepts null, which puts the field back into its unset state.
     */
    public void setMeasurementDataSize(Integer measurementDataSize) {
        this.measurementDataSize = measurementDataSize;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * The parameter is stored as macAddress, which has no matching getter.
     */
    public void setMacAddress(String mac) {
        this.macAddress = mac;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /**
     * Has no getter; the flag shows up only in toString.
     */
    public void setEnableHeartRateDetection(boolean enableHeartRateDetection) {
        this.enableHeartRateDetection = enableHeartRateDetection;
    }

    @Override
    public String toString() {
        return "PedometerInfo [macAddress=" + macAddress + ", modelNumber=" + modelNumber + ", softwareVersion="
                + softwareVersion + ", hardwareVersion=" + hardwareVersion + ", currentTimeZone=" + currentTimeZone + ", enableHeartRateDetection=" + enableHeartRateDetection
                + ", disableDetectionStartTime=" + disableDetectionStartTime + ", disableDetectionEndTime=" + disableDetectionEndTime + ", measurementDataSize=" + measurementDataSize + "]";
    }

    public void setCurrentTimeZone(String currentTimeZone) {
        this.currentTimeZone = currentTimeZone;
    }
}
