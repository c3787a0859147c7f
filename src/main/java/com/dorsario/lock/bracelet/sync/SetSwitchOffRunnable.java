/*
 * Posted after a successful CLOSE heart-rate change to uncheck the callback's item switch.
 */
package com.dorsario.lock.bracelet.sync;

class SetSwitchOffRunnable implements Runnable {
    final HeartRateSetCallback callback;

    SetSwitchOffRunnable(HeartRateSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.itemView.getSwitch().setChecked(false);
    }
}
