/*
 * Adapts BleScanner results for a TerminusBluetoothScanner, passing the device and signal strength
 * to its scanCallback when one is set and dropping the scan record.
 */
package com.dorsario.lock.key;

import android.bluetooth.BluetoothDevice;

class BleScanForwarder implements BleScanner.BleScanCallback {
    final TerminusBluetoothScanner scanner;

    BleScanForwarder(TerminusBluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (this.scanner.scanCallback != null)
            this.scanner.scanCallback.onDeviceFound(device, rssi);
    }
}
