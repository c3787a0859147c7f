/*
 * Follows Bluetooth adapter on/off broadcasts for the bracelet info screen, keeping the fragment's
 * bluetoothAvailable flag and connection label in step. Turning off marks the label red as not
 * connected. Turning on either reinitialises the device manager when no device is bound, or asks
 * for a reconnect when the bound device's state is unknown or disconnected, and shows a connecting
 * state if Bluetooth had been marked unavailable.
 */
package com.dorsario.lock.bracelet.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import device.settings.DeviceManager;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.dorsario.lock.bracelet.sync.NumberAnimator;
import com.dorsario.tjjrj.R;

class BraceletBluetoothReceiver extends BroadcastReceiver {
    final BraceletInfoFragment fragment;

    BraceletBluetoothReceiver(BraceletInfoFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // A missing extra reads as 0; states other than on and off fall to the default
                // branch and change nothing.
                int bondState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (bondState) {
                    case BluetoothAdapter.STATE_OFF:
                        // The flag is cleared here so that the next STATE_ON counts as an
                        // off-to-on change and shows the connecting state.
                        fragment.bluetoothAvailable=false;
                        NumberAnimator.runOnUi(fragment.mContext,()->{fragment.stateText.setText("未连接");fragment.stateText.setTextColor(fragment.mContext.getResources().getColor(R.color.common_red));});
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // With no bound device, only initManager() runs and the return skips setting
                        // bluetoothAvailable, leaving the flag unchanged.
                        if (fragment.deviceInfo == null) {
                            DeviceManager.getInstance().initManager();
                            return;
                        }
                        DeviceConnectState deviceConnectState= DeviceManager.getInstance().getDeviceConnectState(fragment.deviceInfo.getMacAddress());
                        if (fragment.deviceInfo!=null&&(deviceConnectState== DeviceConnectState.UNKNOWN||deviceConnectState==DeviceConnectState.DISCONNECTED))
                            //连接状态未知或已断开时重连
                            fragment.refreshConnection();
                        // Checked before the flag is set below, so the connecting state is shown
                        // only on the off-to-on change, not on repeated STATE_ON broadcasts.
                        if (fragment.deviceInfo!=null&&!fragment.bluetoothAvailable)
                            NumberAnimator.runOnUi(fragment.mContext,()->fragment.updateConnectState(DeviceConnectState.CONNECTING));
                        fragment.bluetoothAvailable=true;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
