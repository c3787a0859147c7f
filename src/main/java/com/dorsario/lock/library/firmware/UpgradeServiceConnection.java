/*
 * Connects FirmwareUpgradeHelper to the local Bluetooth LE service: once bound it stores the
 * service, initializes it and connects to the helper's device address; when the binding drops it
 * clears the reference and logs a warning.
 */
package com.dorsario.lock.library.firmware;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

class UpgradeServiceConnection implements ServiceConnection {
    final FirmwareUpgradeHelper helper;

    UpgradeServiceConnection(FirmwareUpgradeHelper h) {
        helper = h;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder rawBinder) {
        helper.bleService = ((BluetoothLeService.LocalBinder) rawBinder)
                .getService();
        // A failed initialize only shows a toast on the helper's activity; connect still runs.
        if (!helper.bleService.initialize()) {
            Toast.makeText(helper.mActivity, "Unable to initialize BluetoothLeService", Toast.LENGTH_SHORT).show();
        }
        helper.bleService.connect(helper.deviceAddress);
    }

    @Override
    public void onServiceDisconnected(ComponentName classname) {
        helper.bleService = null;
        Log.w("FwUpgradeHelper", "onServiceDisconnected");
    }
}
