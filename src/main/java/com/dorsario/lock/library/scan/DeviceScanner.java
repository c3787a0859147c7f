/*
 * Defines the operations BluetoothScanner forwards to its API-level scanner: managing found
 * devices, reading adapter state, starting and stopping scans, and reading signal strength.
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothAdapter;

import java.util.Collection;

/**
 * device 封装类
 */
public interface DeviceScanner {

    void touch(String address);

    void removeDevice(String address);

    boolean isAllowed(String name);

    BluetoothAdapter getAdapter();

    long getUpdateTime();

    boolean isDiscovering();

    Collection<ScanDevice> getDevices();

    void startScan();

    void stopScan();

    int rssiOf(String address);
}
