/*
 * Handles the device's answer to setting the bracelet's page display order. Both outcomes remove
 * "BE_PAGE_SET" from BraceletManager.settingItems and post the new head of the list on the
 * EventBus, so queued settings keep going even after a failure; only success records the key in
 * BraceletCache through openSetting.
 */
package com.dorsario.lock.bracelet.sync;

import android.util.Log;

import app.event.BusEvent;
import app.event.EventBus;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.cache.BraceletCache;
import device.settings.ResultHandler;

final class PageOrderCallback extends ResultHandler {
    @Override
    public void onSuccess(String s) {
        if (BraceletManager.indexOf("BE_PAGE_SET") >= 0) {
            BraceletManager.settingItems.remove(BraceletManager.indexOf("BE_PAGE_SET"));
        }
        if (BraceletManager.settingItems.size() > 0) {
            EventBus.getDefault().post((BusEvent) BraceletManager.settingItems.get(0));
        }
        Log.i("LDY", "onSuccess: 设置手环显示顺序成功");
        BraceletCache.openSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_PAGE_SET");
    }

    @Override
    public void onFailure(int i) {
        if (BraceletManager.indexOf("BE_PAGE_SET") >= 0) {
            BraceletManager.settingItems.remove(BraceletManager.indexOf("BE_PAGE_SET"));
        }
        if (BraceletManager.settingItems.size() > 0) {
            EventBus.getDefault().post((BusEvent) BraceletManager.settingItems.get(0));
        }
    }
}
