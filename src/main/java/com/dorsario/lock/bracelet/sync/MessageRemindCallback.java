/*
 * Handles the device's answer to turning on all message reminders. Both outcomes remove
 * "BE_MSG_SET" from BraceletManager.settingItems and post the next queued item. Unlike the other
 * setting callbacks shown, failure also records the key through openSetting, so the cache holds
 * the same state whichever way the device answers.
 */
package com.dorsario.lock.bracelet.sync;

import android.util.Log;

import app.event.BusEvent;
import app.event.EventBus;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.cache.BraceletCache;
import device.settings.ResultHandler;

final class MessageRemindCallback extends ResultHandler {
    @Override
    public void onSuccess(String s) {
        Log.i("LDY", "onSuccess: 设置手环打开所有消息提醒成功");
        if (BraceletManager.indexOf("BE_MSG_SET") >= 0) {
            BraceletManager.settingItems.remove(BraceletManager.indexOf("BE_MSG_SET"));
        }
        // Here the cache is written before the next item is posted.
        BraceletCache.openSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_MSG_SET");
        if (BraceletManager.settingItems.size() > 0) {
            EventBus.getDefault().post((BusEvent) BraceletManager.settingItems.get(0));
        }
    }

    @Override
    public void onFailure(int i) {
        if (BraceletManager.indexOf("BE_MSG_SET") >= 0) {
            BraceletManager.settingItems.remove(BraceletManager.indexOf("BE_MSG_SET"));
        }
        BraceletCache.openSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_MSG_SET");
        if (BraceletManager.settingItems.size() > 0) {
            EventBus.getDefault().post((BusEvent) BraceletManager.settingItems.get(0));
        }
    }
}
