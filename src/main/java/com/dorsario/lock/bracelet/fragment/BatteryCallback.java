/*
 * Listens for battery readings from the bracelet, shows the level as a percentage on the info
 * fragment and saves it into today's cached bracelet record. The display and cache update both run
 * on the UI thread.
 */
package com.dorsario.lock.bracelet.fragment;

import android.view.View;

import lib.device.ble.DeviceDataListener;

import com.dorsario.lock.bracelet.cache.BraceletCache;
import com.dorsario.lock.bracelet.sync.NumberAnimator;
import com.dorsario.lock.bracelet.bean.BraceletInfo;

class BatteryCallback implements DeviceDataListener {
    final BraceletInfoFragment fragment;

    BatteryCallback(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 电池
     */
    @Override
    public void onBatteryReceived(byte[] data, int code, float floatValue, int intValue) {
        // A reading of 0 falls back to the stored percent string. parseInt throws if that string
        // is not a whole number.
        if (intValue == 0 && fragment.deviceData != null) {
            intValue = Integer.parseInt(fragment.deviceData.getBatteryPercent());
        }
        // Negative readings clamp to 0. For example, -1 becomes 0, which the UI block then skips.
        int realValue = intValue < 0 ? 0 : intValue;

        NumberAnimator.runOnUi(this.fragment.mContext, () -> {
            // For 0, nothing is shown or cached, so the text keeps its previous value.
            if (realValue != 0) {
                fragment.batteryText.setVisibility(View.VISIBLE);
                fragment.batteryText.setText(String.valueOf(realValue) + "%");
                BraceletInfo info = BraceletCache.getTodayBraceletData(fragment.getContext());
                info.setBatteryPercent(String.valueOf(realValue));
                BraceletCache.saveBraceletData(fragment.getContext(), info);
            }
        });
    }

}
