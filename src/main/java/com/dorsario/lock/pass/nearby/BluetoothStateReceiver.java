package com.dorsario.lock.pass.nearby;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Switches the nearby-key search with the Bluetooth state: a Bluetooth search when it turns on,
 * a location search when it turns off.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
    final ScanDeviceManager manager;

    BluetoothStateReceiver(ScanDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            manager.startBluetoothScan();
        } else if (state == BluetoothAdapter.STATE_OFF) {
            manager.startLocationScan();
        }
    }
}
