/*
 * Posted after a successful OPEN heart-rate change to check the callback's item switch.
 */
package com.dorsario.lock.bracelet.sync;

class SetSwitchOnRunnable implements Runnable {
    final HeartRateSetCallback callback;

    SetSwitchOnRunnable(HeartRateSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.itemView.getSwitch().setChecked(true);
    }
}
