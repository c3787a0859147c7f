/*
 * Finds devices through classic BluetoothAdapter discovery and its ACTION_FOUND broadcasts.
 * startScan evicts stale entries, registers a new receiver and starts discovery; stopScan
 * unregisters the receiver and cancels discovery. Each found event refreshes the scanner
 * timestamp. It then updates a known device, or adds a new device whose name is not ignored and
 * reports it to DeviceFinder.
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dorsario.lock.bluetooth.DeviceFinder;
import com.dorsario.lock.library.util.Utils;

/**
 * 扫描类
 */
@SuppressWarnings("deprecation")
class LegacyScanner extends AbstractScanner {

    private final Context mContext;
    /**
     * Can be null when there is no Bluetooth adapter; startScan and stopScan check for that.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private DeviceFoundReceiver mReceiver;

    public LegacyScanner(Context context) {
        mContext = context;
    }

    @Override
    public boolean isAllowed(String name) {
        return Utils.isKnownBleName(mContext, name);
    }

    @Override
    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean isDiscovering() {
        return adapter.isDiscovering();
    }

    @Override
    public void startScan() {
        super.startScan();
        // Each call registers a new receiver and stopScan unregisters only the latest one, so
        // calls to startScan and stopScan are expected to alternate.
        mReceiver = new DeviceFoundReceiver();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mReceiver, filter);
        if (adapter != null) {
            adapter.startDiscovery();
            Log.i("BluetoothScanner", "startScan true");
        } else {
            Log.i("BluetoothScanner", "startScan false");
        }

    }

    @Override
    public void stopScan() {
        // Without a registered receiver this does nothing, so a repeated stopScan has no effect.
        if (adapter != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
            adapter.cancelDiscovery();
            Log.i("BluetoothScanner", "stopScan success");
        }
    }

    class DeviceFoundReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Defaults to Short.MIN_VALUE when the broadcast has no RSSI extra.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                String address = device.getAddress();
                // Updated for every found event, ignored names included, which keeps
                // BluetoothScanner's GcThread from restarting the scan.
                timestamp = System.currentTimeMillis();

                // Known addresses are refreshed without checking the name again.
                if (devices.containsKey(address)) {
                    ScanDevice scanDevice = devices.get(address);
                    scanDevice.setRssi(rssi);
                    scanDevice.timestamp = timestamp;
                    scanDevice.device = device;
                } else {
                    if (!isIgnoredName(device.getName())) {
                        ScanDevice scanDevice = new ScanDevice(device.getName(), address, rssi, timestamp);
                        scanDevice.device = device;
                        devices.put(address, scanDevice);

                        Log.i("BluetoothScanner", "[Api14] " + device.getName() + " --  " + device.toString());
                        // Only newly added devices are reported; later sightings only update the
                        // entry.
                        DeviceFinder.onDeviceFound(mContext, address, isAllowed(address));
                    }
                }
            }
        }
    }
}
