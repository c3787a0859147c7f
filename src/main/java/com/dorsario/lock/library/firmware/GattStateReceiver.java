/*
 * Follows GATT connection state broadcasts for FwUpdateActivity: a successful connection is passed
 * to onGattConnected, and a disconnection starts a new connection to the same mac extra through
 * the activity's service.
 */
package com.dorsario.lock.library.firmware;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorsario.lock.bluetooth.LockManager;

class GattStateReceiver extends BroadcastReceiver {
    final FwUpdateActivity activity;

    GattStateReceiver(FwUpdateActivity a) {
        activity = a;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();

        // Handle GATT connection state changes
        if ("com.example.ti.ble.common.ACTION_GATT_CONNECTED"
                .equals(action)) {
            // Here a missing status counts as failure, so onGattConnected runs only when success
            // is reported explicitly.
            int status = intent
                    .getIntExtra(
                            "com.example.ti.ble.common.EXTRA_STATUS",
                            BluetoothGatt.GATT_FAILURE);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                activity.onGattConnected();
            }
        } else if ("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED"
                .equals(action)) {
            // Reconnect to the same device
            activity.bleService.connect(
                    activity.getIntent().getStringExtra("mac"));
        } else {
            // Any other action is only logged, and only in debug mode.
            if (LockManager.isDebugEnabled())
                Log.w(FwUpdateActivity.TAG, "Unknown action: " + action);
        }
    }
}
