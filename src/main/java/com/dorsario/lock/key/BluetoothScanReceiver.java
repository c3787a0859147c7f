/*
 * Turns Bluetooth system broadcasts into calls on a TerminusBluetoothScanner. Discovered devices
 * and the end of discovery are passed to the scanner's scanCallback, and adapter state changes or
 * dropped ACL links start a new scan. The receiver reads and writes the scanner's scanCallback and
 * scanning fields directly, so the two classes share that state. Every path checks scanCallback
 * for null, so broadcasts that arrive with no registered callback are dropped.
 */
package com.dorsario.lock.key;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothScanReceiver extends BroadcastReceiver {

    final TerminusBluetoothScanner bluetoothScanner;

    BluetoothScanReceiver(TerminusBluetoothScanner scanner) {
        bluetoothScanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The RSSI is read from the intent's extras as a short, and it is passed to
            // onDeviceFound with the device unchanged.
            short rssi = intent.getExtras().getShort(
                    BluetoothDevice.EXTRA_RSSI);
            if (bluetoothScanner.scanCallback != null) {
                bluetoothScanner.scanCallback.onDeviceFound(device, rssi);
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            if (bluetoothScanner.scanCallback != null) {
                bluetoothScanner.scanCallback.onScanStopped();
            }
            // The flag is cleared only after the callback runs, so isScanning() still reports true
            // inside onScanStopped.
            bluetoothScanner.scanning = false;
        } else {
            int extra;
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                extra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);

                // STATE_OFF and STATE_ON take the same step: if a callback is set and no scan is
                // running, startScan is called again with the existing callback. Every other
                // state, including the ERROR default, does nothing.
                switch (extra) {
                    case BluetoothAdapter.STATE_OFF:
                        if (bluetoothScanner.scanCallback != null && !bluetoothScanner.isScanning()) {
                            bluetoothScanner.startScan(bluetoothScanner.scanCallback);
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (bluetoothScanner.scanCallback != null && !bluetoothScanner.isScanning()) {
                            bluetoothScanner.startScan(bluetoothScanner.scanCallback);
                        }
                        break;
                    default:
                        break;
                }

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // After an ACL link drops, scanning resumes under the same condition as for an
                // adapter state change.
                if (bluetoothScanner.scanCallback != null && !bluetoothScanner.isScanning()) {
                    bluetoothScanner.startScan(bluetoothScanner.scanCallback);
                }
            }
        }
    }
}
