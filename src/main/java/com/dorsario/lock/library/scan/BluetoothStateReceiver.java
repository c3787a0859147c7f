/*
 * Restarts scanning when the Bluetooth adapter turns on while the scanner's scanning flag is set.
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver {

    final BluetoothScanner scanner;

    BluetoothStateReceiver(BluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.scanner.scanning.get()) {
            // A missing extra reads as 0, which is not STATE_ON, so that broadcast is ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (state == BluetoothAdapter.STATE_ON) {
                //蓝牙已重新打开，内部会根据已记录的状态重新开始扫描
                scanner.startScan();
            }
        }
    }
}
