/*
 * Handles the device's answer to setting automatic-recognition mode. Both outcomes take
 * "BE_AUTO_SET" out of BraceletManager.settingItems and post the new head of that list on the
 * EventBus, so the remaining queued settings go on even after a failure; only success records the
 * key in BraceletCache through openSetting.
 */
package com.dorsario.lock.bracelet.sync;

import android.util.Log;

import app.event.BusEvent;
import app.event.EventBus;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.cache.BraceletCache;
import device.settings.ResultHandler;

final class AutoRecognizeCallback extends ResultHandler {
    @Override
    public void onSuccessObject(Object o) {
        super.onSuccessObject(o);
    }

    @Override
    public void onSuccess(String message) {
        Log.i("LDY", "onSuccess: 设置手环自动识别模式成功");
        if (BraceletManager.indexOf("BE_AUTO_SET") >= 0) {
            BraceletManager.settingItems.remove(BraceletManager.indexOf("BE_AUTO_SET"));
        }
        if (BraceletManager.settingItems.size() > 0) {
            // The head is cast to BusEvent, so every queued item must be one.
            EventBus.getDefault().post((BusEvent) BraceletManager.settingItems.get(0));
        }
        BraceletCache.openSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_AUTO_SET");
        super.onSuccess(message);
    }

    @Override
    public void onFailure(int i) {
        super.onFailure(i);
        // Same queue step as on success, but nothing is written to the cache.
        if (BraceletManager.indexOf("BE_AUTO_SET") >= 0) {
            BraceletManager.settingItems.remove(BraceletManager.indexOf("BE_AUTO_SET"));
        }
        if (BraceletManager.settingItems.size() > 0) {
            EventBus.getDefault().post((BusEvent) BraceletManager.settingItems.get(0));
        }
    }
}
