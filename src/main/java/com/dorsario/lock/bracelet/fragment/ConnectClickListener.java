/*
 * Click handler that looks up the bracelet's connection state by MAC address in the device
 * manager. It shows a toast asking the user to wait if the state is anything other than connected.
 */
package com.dorsario.lock.bracelet.fragment;

import android.view.View;

import app.common.ui.toast.ToastUtil;
import device.settings.LsDeviceManager;

import com.calrovia.ble.bean.constant.DeviceConnectState;

class ConnectClickListener implements View.OnClickListener {
    final BraceletInfoFragment fragment;

    ConnectClickListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // With no device info, nothing happens, not even the toast.
        if (this.fragment.deviceInfo != null) {
            DeviceConnectState state = LsDeviceManager.getInstance().getConnectState(fragment.deviceInfo.getMacAddress());
            if (state != DeviceConnectState.CONNECTED_SUCCESS) {
                ToastUtil.show("手环未连接成功,请等待连接成功后再设置", fragment.mContext);
            }
        }
    }
}
