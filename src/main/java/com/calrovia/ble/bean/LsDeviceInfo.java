/*
 * Describes one scanned or connected device: address, name, broadcast id, protocol and type, then
 * ids, model and versions, password, user number, signal strength and user count. Plain setters
 * fill it in. As a Parcelable it can travel between components: writeToParcel writes twelve
 * strings and then three ints, and the Parcel constructor reads them back in that same order.
 * toString prints only a subset of the fields.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scale or band as the SDK knows it: from its broadcast (mac, name, protocol, broadcast id)
 * and, once connected, from its device information (model, versions, device id).
 */
public class LsDeviceInfo implements Parcelable {
    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<LsDeviceInfo> CREATOR = new LsDeviceInfoCreator();

    private String macAddress;
    private String deviceName;
    private String broadcastID;
    private String protocolType;
    private String deviceType;
    private String deviceId;
    private String deviceSn;
    private String modelNumber;
    private String firmwareVersion;
    private String softwareVersion;
    private String hardwareVersion;
    private String password;
    private int deviceUserNumber;
    private int rssi;
    private int maxUserQuantity;

    public LsDeviceInfo() {
    }

    /**
     * Mirrors writeToParcel field by field. A field added to one method but not the other
     * misaligns every read that follows it.
     */
    LsDeviceInfo(Parcel in) {
        macAddress = in.readString();
        deviceName = in.readString();
        broadcastID = in.readString();
        protocolType = in.readString();
        deviceType = in.readString();
        deviceId = in.readString();
        deviceSn = in.readString();
        modelNumber = in.readString();
        firmwareVersion = in.readString();
        softwareVersion = in.readString();
        hardwareVersion = in.readString();
        password = in.readString();
        // The ints come last, so all twelve strings must be consumed first; otherwise rssi and the
        // counts are read from string data.
        deviceUserNumber = in.readInt();
        rssi = in.readInt();
        maxUserQuantity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format the Parcel constructor depends on. Null strings are
        // allowed, because Parcel writes a marker for them and reads them back as null.
        out.writeString(macAddress);
        out.writeString(deviceName);
        out.writeString(broadcastID);
        out.writeString(protocolType);
        out.writeString(deviceType);
        out.writeString(deviceId);
        out.writeString(deviceSn);
        out.writeString(modelNumber);
        out.writeString(firmwareVersion);
        out.writeString(softwareVersion);
        out.writeString(hardwareVersion);
        out.writeString(password);
        // New fields belong at the same position here and in the Parcel constructor, for example
        // after maxUserQuantity in both.
        out.writeInt(deviceUserNumber);
        out.writeInt(rssi);
        out.writeInt(maxUserQuantity);
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are flattened.
        return 0;
    }

    public String getMacAddress() { return macAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getBroadcastID() { return broadcastID; }
    public void setBroadcastID(String broadcastID) { this.broadcastID = broadcastID; }
    public String getProtocolType() { return protocolType; }
    public void setProtocolType(String protocolType) { this.protocolType = protocolType; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getDeviceSn() { return deviceSn; }
    public void setDeviceSn(String deviceSn) { this.deviceSn = deviceSn; }
    public String getModelNumber() { return modelNumber; }
    public void setModelNumber(String modelNumber) { this.modelNumber = modelNumber; }
    public String getFirmwareVersion() { return firmwareVersion; }
    public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }
    public String getSoftwareVersion() { return softwareVersion; }
    public void setSoftwareVersion(String softwareVersion) { this.softwareVersion = softwareVersion; }
    public String getHardwareVersion() { return hardwareVersion; }
    public void setHardwareVersion(String hardwareVersion) { this.hardwareVersion = hardwareVersion; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getDeviceUserNumber() { return deviceUserNumber; }
    public void setDeviceUserNumber(int deviceUserNumber) { this.deviceUserNumber = deviceUserNumber; }
    public int getRssi() { return rssi; }
    public void setRssi(int rssi) { this.rssi = rssi; }
    public int getMaxUserQuantity() { return maxUserQuantity; }
    public void setMaxUserQuantity(int maxUserQuantity) { this.maxUserQuantity = maxUserQuantity; }

    @Override
    public String toString() {
        // Prints mac, name, broadcast id, protocol, model and device id only. Type, serial number,
        // versions, password, user number, rssi and user count are left out.
        return "LsDeviceInfo{mac=" + macAddress + ", name=" + deviceName + ", broadcastID=" + broadcastID
                + ", protocol=" + protocolType + ", model=" + modelNumber + ", deviceId=" + deviceId + "}";
    }
}
