/*
 * Wraps one Bluetooth scan hit: the platform device, its signal strength and the raw advertisement
 * bytes. The name and address are set separately through setters.
 */
package com.calrovia.ble.bean;

import android.bluetooth.BluetoothDevice;

/**
 * One scan result: the device, its signal strength and broadcast record.
 */
public class ScannedDevice {
    private BluetoothDevice device;
    private int rssi;
    private byte[] scanRecord;
    private String name;
    private String address;

    public ScannedDevice() {
    }

    public ScannedDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        // The array reference is stored as given, not copied, so later changes to it show through
        // getScanRecord.
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() { return device; }
    public void setDevice(BluetoothDevice device) { this.device = device; }
    public int getRssi() { return rssi; }
    public byte[] getScanRecord() { return scanRecord; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    @Override
    public String toString() {
        // Prints only the name, address and rssi; the device object and the scan record bytes are
        // left out.
        return "MeasureData2{" + name + " " + address + " rssi=" + rssi + "}";
    }
}
