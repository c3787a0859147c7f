package com.dorsario.lock.key;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the bonding that SearchDeviceFragment started (message 3): a finished bond goes on to key
 * pairing (message 5), a bond that fell back to none reports the failure (message 4). Broadcasts
 * while no pairing is in progress are ignored.
 */
class BondStateReceiver extends BroadcastReceiver {
    final SearchDeviceFragment fragment;

    BondStateReceiver(SearchDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!fragment.pairing || !BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
        int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
        if (state == BluetoothDevice.BOND_BONDED) {
            fragment.mHandler.sendEmptyMessage(5);
        } else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
            fragment.mHandler.sendEmptyMessage(4);
        }
    }
}
