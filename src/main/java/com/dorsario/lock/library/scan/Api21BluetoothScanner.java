/*
 * Scans for Bluetooth Low Energy devices through BluetoothLeScanner and records each advertiser in
 * the inherited devices map, keyed by MAC address. startScan runs the base startScan and then
 * starts a low-latency scan with no filters. It stores a ScanResultCallback, which also acts as
 * the scanning flag for isDiscovering and stopScan. Each result refreshes the rssi, timestamp and
 * device of a known address. A new address is added unless isIgnoredName rejects its name, and is
 * then reported to DeviceFinder with the isAllowed verdict.
 */
package com.dorsario.lock.library.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.util.Log;

import com.dorsario.lock.bluetooth.DeviceFinder;

import java.util.List;

/**
 * Class implementing Bluetooth scanner when device runs Android 5.0+ (Lollipop,
 * Api21) and supports Low Energy.
 */
@TargetApi(21)
public class Api21BluetoothScanner extends AbstractScanner {

    /**
     * Null when the system reports no Bluetooth adapter; each method that calls into it tests for
     * null first.
     */
    private final BluetoothAdapter bluetoothAdapter;
    private ScanCallback scanCallback;

    private Context mContext;

    public Api21BluetoothScanner(Context context) {
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        mContext = context;
    }

    @Override
    public boolean isAllowed (String macAddress) {
        // Addresses never seen, and those dropped by isIgnoredName on first sight, are absent from
        // the map and so are not allowed.
        if (!devices.containsKey(macAddress)) {
            return false;
        }
        int deviceType = devices.get(macAddress).device.getType();
        Log.i("BluetoothScanner", "device type is " + deviceTypeName(deviceType));
        // Only DEVICE_TYPE_LE passes; dual-mode and classic devices return false.
        return BluetoothDevice.DEVICE_TYPE_LE == deviceType;
    }

    @Override
    public BluetoothAdapter getAdapter() {
        return bluetoothAdapter;
    }

    @Override
    public boolean isDiscovering() {
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            Log.d("BluetoothScanner", "mBluetoothAdapter.isDiscovering");
        }
        // Scanning is judged by whether a callback is registered, not by adapter.isDiscovering(),
        // which only reflects classic discovery and is merely logged.
        return scanCallback != null;
    }

    @Override
    public void startScan() {
        super.startScan();

        // getBluetoothLeScanner() returns null while Bluetooth is off, so no callback is stored
        // and isDiscovering stays false in that case.
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            scanCallback = new ScanResultCallback();

            // configure power settings
            int scanSettingMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
            // Low latency scans continuously at the highest duty cycle and draws the most power.
            // No report delay is set, so results arrive one at a time through onScanResult.
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(scanSettingMode)
                    .build();

            // A null filter list means every advertising device is reported.
            bluetoothAdapter.getBluetoothLeScanner().startScan(null, settings, scanCallback);
            Log.i("BluetoothScanner", "startLeScan: " + true);
        } else {
            Log.i("BluetoothScanner", "startLeScan: " + false);
        }
    }

    @Override
    public void stopScan() {
        // stopScan does nothing unless startScan stored a callback; clearing the field afterwards
        // makes isDiscovering return false.
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null && scanCallback != null) {

            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            scanCallback = null;
            Log.i("BluetoothScanner", "stopScan success");
        }
    }

    private class ScanResultCallback extends ScanCallback {

        /**
         * Batched results are delivered only when a report delay is set, which the settings above
         * never do.
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }

        @Override
        public void onScanFailed(int i) {
            // A failed start only logs the error code; scanCallback stays set, so isDiscovering
            // still returns true until stopScan.
            Log.i("BluetoothScanner", "onScanFailed: " + i);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String macAddress = device.getAddress();
            // The shared timestamp inherited from the base class is updated on every result,
            // whether the device is known or new.
            timestamp = System.currentTimeMillis();
            int rssi = result.getRssi();
            // The name filter applies only on first sighting; known addresses are always
            // refreshed.
            if (devices.containsKey(macAddress)) {
                ScanDevice scanDevice = devices.get(macAddress);
                scanDevice.setRssi(rssi);
                scanDevice.timestamp = timestamp;
                scanDevice.device = device;
            } else if (!isIgnoredName(device.getName())) {
                ScanDevice scanDevice = new ScanDevice(device.getName(), macAddress, rssi, timestamp);
                scanDevice.device = device;
                devices.put(macAddress, scanDevice);
                Log.i("BluetoothScanner", "[Api21] " + device.getName() + " --  " + device.toString());
                // DeviceFinder is told only about the first sighting of each address.
                DeviceFinder.onDeviceFound(mContext, macAddress, isAllowed(macAddress));
            }
        }
    }
}
