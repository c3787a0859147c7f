/*
 * Looks up the device's Bluetooth adapter and reports whether it is switched on. From API 18 on it
 * goes through BluetoothManager; before that it uses the static default adapter.
 */
package com.dorsario.lock.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.dorsario.lock.TerminusApplication;

public class BluetoothUtil {

    public static boolean isBluetoothEnabled(){
        BluetoothAdapter bluetoothAdapter = getDefaultAdapter(TerminusApplication.getInstance());
        // A device without Bluetooth gives a null adapter, which reports false here.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static BluetoothAdapter getDefaultAdapter(Context context) {
        if(Build.VERSION.SDK_INT <= 17) {
            return BluetoothAdapter.getDefaultAdapter();
        }else if (Build.VERSION.SDK_INT >= 18) {
            BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService("bluetooth");
            return bluetoothManager.getAdapter();
        }
        return null;
    }
}
