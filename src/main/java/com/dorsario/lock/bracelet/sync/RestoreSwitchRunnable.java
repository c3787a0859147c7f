/*
 * Posted after a failed heart-rate change: sets the item's switch with setCheckedImmediately to
 * the opposite of the requested mode, unchecked for OPEN and checked for any other.
 */
package com.dorsario.lock.bracelet.sync;

import com.calrovia.ble.bean.constant.HeartRateDetectionMode;

class RestoreSwitchRunnable implements Runnable {
    final HeartRateSetCallback callback;

    RestoreSwitchRunnable(HeartRateSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.itemView.getSwitch().setCheckedImmediately(!(callback.mode == HeartRateDetectionMode.OPEN));
    }
}
