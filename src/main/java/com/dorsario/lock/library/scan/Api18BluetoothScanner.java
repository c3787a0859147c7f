/*
 * Scans for Bluetooth Low Energy devices through BluetoothAdapter.startLeScan and records each
 * advertiser in the inherited devices map, keyed by MAC address. startScan runs the base startScan
 * and then registers a fresh LeScanCallback. That callback refreshes the rssi, timestamp and
 * device of addresses it already knows. It adds a ScanDevice for a new address unless
 * isIgnoredName rejects its name, then reports that device to DeviceFinder along with the
 * isAllowed verdict. The callback field doubles as the scanning flag: isDiscovering reads it and
 * stopScan clears it, so stopScan does nothing until startScan has set it.
 */
package com.dorsario.lock.library.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.dorsario.lock.bluetooth.DeviceFinder;

/**
 * Class implementing Bluetooth scanner when device runs Android 4.3 (Api18)
 * or higher and supports Low Energy.
 */
@TargetApi(18)
class Api18BluetoothScanner extends AbstractScanner {

    /**
     * Null when the system reports no Bluetooth adapter; isDiscovering, startScan and stopScan
     * each test for null before calling into it.
     */
    private final BluetoothAdapter bluetoothAdapter;
    private LeScanCallback leScanCallback;
    private Context mContext;

    public Api18BluetoothScanner(Context context){
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        mContext = context;
    }

    @Override
    public boolean isAllowed (String macAddress) {
        // Addresses never seen, and those dropped by isIgnoredName on first sight, are never in
        // the map, so they are reported as not allowed.
        if (!devices.containsKey(macAddress)) {
            return false;
        }
        int deviceType = devices.get(macAddress).device.getType();
        Log.i("BluetoothScanner", "device type is " + deviceTypeName(deviceType));
        // Only LE-only devices pass; a dual-mode device reports DEVICE_TYPE_DUAL and so returns
        // false.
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
        // The result comes from the callback field, not from adapter.isDiscovering(), which covers
        // classic discovery and is only logged here.
        return leScanCallback != null;
    }

    @Override
    public void startScan() {
        super.startScan();
        // The same instance must later be passed to stopLeScan, so it is kept in the field rather
        // than created inline.
        leScanCallback = new LeScanCallback();
        boolean isScanning = (bluetoothAdapter != null) && bluetoothAdapter.startLeScan(leScanCallback);
        Log.i("BluetoothScanner", "startLeScan: " + isScanning);
    }

    @Override
    public  void stopScan() {

        // Locking on this keeps the test, stopLeScan and clearing of the field together when two
        // threads call stopScan.
        synchronized (this) {
            if (leScanCallback != null && bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
                leScanCallback = null;
                Log.i("BluetoothScanner", "stopScan success");
            }
        }
    }

    private class LeScanCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] bytes) {
            String key = device.getAddress();
            // The shared timestamp inherited from the base class is updated on every
            // advertisement, whether the device is known or new.
            timestamp = System.currentTimeMillis();
            // The name filter applies only on first sighting, so a known device keeps being
            // refreshed even if its later advertisements carry an ignored name.
            if (devices.containsKey(key)) {
                ScanDevice scanDevice = devices.get(key);
                scanDevice.setRssi(rssi);
                scanDevice.timestamp = timestamp;
                scanDevice.device = device;
            } else if (!isIgnoredName(device.getName())) {
                ScanDevice scanDevice = new ScanDevice(device.getName(), key, rssi, timestamp);
                scanDevice.device = device;
                devices.put(key, scanDevice);
                Log.i("BluetoothScanner", "[Api18] " + device.getName() + " --  " + device.toString());
                // DeviceFinder hears only about the first sighting of each address; isAllowed can
                // find the entry because it was put just above.
                DeviceFinder.onDeviceFound(mContext, key, isAllowed(key));
            }
        }
    }
}
