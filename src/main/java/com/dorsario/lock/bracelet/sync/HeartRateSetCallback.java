/*
 * Handles the device's answer to changing heart-rate detection to mode and keeps the switch in
 * itemView in line with it. On success the "BE_HEAT_SET" key is recorded, BraceletCache's heart
 * setting is opened or closed, and a runnable that checks or unchecks the switch is posted to the
 * view's UI thread. On failure the queue still moves on, and RestoreSwitchRunnable sets the switch
 * opposite to the requested mode.
 */
package com.dorsario.lock.bracelet.sync;

import android.util.Log;

import app.event.BusEvent;
import app.event.EventBus;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.cache.BraceletCache;
import device.settings.ResultHandler;

final class HeartRateSetCallback extends ResultHandler {
    /**
     * Read by the switch runnables, which reach the switch through it.
     */
    final CommonListItemView itemView;
    /**
     * The requested mode; the runnables and the branch below choose the switch state from it.
     */
    final HeartRateDetectionMode mode;

    HeartRateSetCallback(CommonListItemView itemView, HeartRateDetectionMode mode) {
        this.itemView = itemView;
        this.mode = mode;
    }

    @Override
    public void onSuccessObject(Object o) {
        super.onSuccessObject(o);
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        Log.i("LDY", "onSuccess: 设置心率检测状态成功" + mode);
        // Takes this item off the pending settings queue, then posts the next one, so settings go
        // to the device one at a time. The index check keeps remove off a missing item.
        if (BraceletManager.indexOf("BE_HEAT_SET") >= 0) {
            BraceletManager.settingItems.remove(BraceletManager.indexOf("BE_HEAT_SET"));
        }
        if (BraceletManager.settingItems.size() > 0) {
            EventBus.getDefault().post((BusEvent) BraceletManager.settingItems.get(0));
        }
        BraceletCache.openSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_HEAT_SET");

        // Modes other than OPEN and CLOSE change neither the cache nor the switch.
        if (mode == HeartRateDetectionMode.OPEN) {
            BraceletCache.openHeatSetting(TerminusApplication.getInstance());
            if (itemView.getContext() != null)
                itemView.post(new SetSwitchOnRunnable(this));
        } else if (mode == HeartRateDetectionMode.CLOSE) {
            BraceletCache.closeHeatSetting(TerminusApplication.getInstance());
            if (itemView.getContext() != null)
                itemView.post(new SetSwitchOffRunnable(this));
        }
    }

    @Override
    public void onFailure(int i) {
        super.onFailure(i);
        Log.i("LDY", "onSuccess: 设置心率检测状态失败");
        if (BraceletManager.indexOf("BE_HEAT_SET") >= 0) {
            BraceletManager.settingItems.remove(BraceletManager.indexOf("BE_HEAT_SET"));
        }
        if (BraceletManager.settingItems.size() > 0) {
            EventBus.getDefault().post((BusEvent) BraceletManager.settingItems.get(0));
        }
        // For a failed OPEN the switch ends unchecked; for any other mode it ends checked.
        if (itemView.getContext() != null)
            itemView.post(new RestoreSwitchRunnable(this));
    }
}
