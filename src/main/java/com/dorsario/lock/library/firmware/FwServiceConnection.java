/*
 * Binds FwUpdateActivity to the local Bluetooth LE service: on connection it stores the service in
 * the activity, initializes it and connects to the address in the activity's mac extra; on
 * disconnection it clears the stored reference.
 */
package com.dorsario.lock.library.firmware;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dorsario.lock.bluetooth.LockManager;

class FwServiceConnection implements ServiceConnection {
    final FwUpdateActivity activity;

    FwServiceConnection(FwUpdateActivity a) {
        activity = a;
    }

    @Override
    public void onServiceConnected(ComponentName componentName,
                                   IBinder service) {
        activity.bleService = ((BluetoothLeService.LocalBinder) service)
                .getService();
        // A failed initialize only shows a toast; connect is still attempted.
        if (!activity.bleService.initialize()) {
            Toast.makeText(activity, "Unable to initialize BluetoothLeService", Toast.LENGTH_SHORT)
                    .show();
        }
        activity.bleService.connect(activity.getIntent().getStringExtra("mac"));
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.bleService = null;
        if (LockManager.isDebugEnabled())
            Log.w(FwUpdateActivity.TAG, "onServiceDisconnected");
    }

}
