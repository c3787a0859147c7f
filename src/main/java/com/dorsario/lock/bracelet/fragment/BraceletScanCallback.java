/*
 * Picks a bracelet to bind from scan results. Each new device is remembered, and the strongest
 * qualifying one becomes the fragment's candidate and enables the bind button.
 */
package com.dorsario.lock.bracelet.fragment;

import android.text.TextUtils;
import android.view.View;

import device.settings.SearchCallback;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.dorsario.lock.bracelet.sync.NumberAnimator;
import com.dorsario.tjjrj.R;

class BraceletScanCallback extends SearchCallback {
    final BraceletSearchFragment fragment;


    BraceletScanCallback(BraceletSearchFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onDeviceFound(LsDeviceInfo deviceInfo) {
        // Devices already in deviceList by name and MAC are ignored, so repeated advertisements
        // don't re-run selection.
        if (!fragment.bindManager.containsDevice(fragment.deviceList, deviceInfo.getDeviceName(), deviceInfo.getMacAddress())) {
            // scanCount holds the best RSSI seen so far, with 0 meaning none yet; a device at -60
            // replaces one at -72. Only protocol "A5" with a non-empty MAC and name qualifies.
            if ((fragment.scanCount == 0 || deviceInfo.getRssi() > fragment.scanCount) && deviceInfo.getProtocolType().equals("A5") && !TextUtils.isEmpty(deviceInfo.getMacAddress()) && !TextUtils.isEmpty(deviceInfo.getDeviceName())) {
                fragment.scanCount = deviceInfo.getRssi();
                fragment.deviceInfo = deviceInfo;
                NumberAnimator.runOnUi(fragment.getActivity(),()->{
                    fragment.bindButton.setEnabled(true);
                    fragment.bindButton.setBackgroundResource(R.drawable.bg_be_bindnow);
                    fragment.circleTextLayout.setVisibility(View.VISIBLE);
                    fragment.circleView.setVisibility(View.GONE);
                    fragment.showConnectingHint("发现设备" + deviceInfo.getDeviceName(), "您的手环等待绑定");});
            }
            // Every unseen device is recorded, whether or not it was chosen.
            fragment.deviceList.add(deviceInfo);
        }
    }

    @Override
    public void onSearchMessage(String message, String value) {

    }
}
