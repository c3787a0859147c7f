/*
 * Posts the first setting item from BraceletManager to the event bus, cast to a BusEvent. The item
 * is not removed from the list, and nothing is posted when the list is empty.
 */
package com.dorsario.lock.bracelet.fragment;

import app.event.BusEvent;
import app.event.EventBus;

import com.dorsario.lock.bracelet.sync.BraceletManager;

class UpdateLeftRunnable implements Runnable {
    final BraceletConnectCallback callback;

    UpdateLeftRunnable(BraceletConnectCallback braceletConnectCallback) {
        this.callback = braceletConnectCallback;
    }

    @Override
    public void run() {
        if (BraceletManager.settingItems.size() > 0) {
            EventBus.getDefault().post((BusEvent) BraceletManager.settingItems.get(0));
        }
    }
}
