package com.calrovia.ble.callback2;

import com.calrovia.ble.bean.constant.DataSyncingState;

import device.settings.DeviceStatusListener;

/**
 * Ends a history sync that got no data for a while: the app hears END at 100.
 */
class SyncTimeoutTask implements Runnable {
    final HistorySyncTracker tracker;
    final String mac;
    final DeviceStatusListener statusListener;

    SyncTimeoutTask(HistorySyncTracker tracker, String mac, DeviceStatusListener statusListener) {
        this.tracker = tracker;
        this.mac = mac;
        this.statusListener = statusListener;
    }

    @Override
    public void run() {
        tracker.timeoutTasks.remove(mac);
        statusListener.onSyncStateChanged(mac, DataSyncingState.END, 100);
    }
}
