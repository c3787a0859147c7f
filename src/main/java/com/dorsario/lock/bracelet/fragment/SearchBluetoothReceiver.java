/*
 * Reacts to Bluetooth adapter state broadcasts on the search screen, storing the new state in the
 * fragment's bondState and starting or stopping the scan to match. Turning on creates the bind and
 * search managers on first use, reinitialises the manager when it reports DATA_RECEIVE, starts a
 * search with the scan callback and hides the Bluetooth dialog. Turning off stops the search, and
 * the turning-off phase shows the dialog.
 */
package com.dorsario.lock.bracelet.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import device.settings.DeviceManager;

import com.calrovia.ble.bean.constant.ManagerStatus;
import com.dorsario.lock.bracelet.sync.BraceletManager;

class SearchBluetoothReceiver extends BroadcastReceiver {
    final BraceletSearchFragment fragment;

    SearchBluetoothReceiver(BraceletSearchFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra reads as 0, which matches none of the handled states.
                fragment.bondState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (fragment.bondState) {
                    case BluetoothAdapter.STATE_ON:
                        // Managers are created only while searchManager is still null, and in that
                        // case bindManager is replaced as well.
                        if (fragment.searchManager == null) {
                            fragment.bindManager= BraceletManager.getInstance(fragment.getContext());
                            fragment.searchManager = DeviceManager.getInstance();
                        }
                        // If the manager reports DATA_RECEIVE, initManager() is called before the new scan
                        // starts.
                        if (DeviceManager.getInstance().getManagerStatus()  == ManagerStatus.DATA_RECEIVE) {
                            fragment.searchManager.initManager();
                        }
                        fragment.searchManager.startSearch(fragment.scanCallback, fragment.bindManager.getDeviceTypes(), fragment.bindManager.scanBroadcastType());
                        // The dialog is hidden only while the activity is not finishing and the
                        // dialog exists and is showing.
                        if (!fragment.getActivity().isFinishing() && fragment.dialog != null && fragment.dialog.isShowing())
                            fragment.dialog.hide();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        fragment.searchManager.stopSearch();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        if (!fragment.getActivity().isFinishing() && fragment.dialog.isShowing())
                            fragment.dialog.hide();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        fragment.showBluetoothDialog();
                        break;
                }
                break;
        }
    }

}
