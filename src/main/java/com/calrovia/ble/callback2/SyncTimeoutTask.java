package com.calrovia.ble.callback2;

import com.calrovia.ble.bean.constant.DataSyncingState;

import device.settings.DeviceEventListener;

/**
 * Ends a history sync that got no data for a while: the app hears END at 100.
 */
class SyncTimeoutTask implements Runnable {
    final HistorySyncTracker tracker;
    final String mac;
    final DeviceEventListener dialog;

    SyncTimeoutTask(HistorySyncTracker tracker, String mac, DeviceEventListener dialog) {
        this.tracker = tracker;
        this.mac = mac;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        tracker.timeoutTasks.remove(mac);
        dialog.onSyncStateChanged(mac, DataSyncingState.END, 100);
    }
}
