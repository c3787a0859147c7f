/*
 * Holds fields of a band's device information frame, all strings except the long time zone; cmd,
 * mac, model and the two versions have getters, while the time zone and heart-rate check fields
 * are set and read within the package.
 */
package com.calrovia.ble.bean;

/**
 * A band's device information frame.
 */
public class DeviceInfoFrame extends DeviceInfoBase {
    String cmd;
    String mac;
    String model;
    String softwareVersion;
    String hardwareVersion;
    long currentTimeZone;
    String heartRateCheckingFlag;
    String startTimeOfCheckingHeartRate;
    String endTimeOfCheckingHeartRate;

    public String getCmd() {
        return cmd;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }
}
