/*
 * Closes the waiting dialog when the countdown started by ItemDeleteFailRunnable ends, keeping the
 * failure image and text on screen until then.
 */
package com.dorsario.lock.key.fingerprint;

import android.os.CountDownTimer;

class ItemDeleteFailTimer extends CountDownTimer {
    final ItemDeleteFailRunnable parent;

    ItemDeleteFailTimer(ItemDeleteFailRunnable parent, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.parent = parent;
    }

    @Override
    public void onFinish() {
        parent.callback.owner.fragment.waitingDialog.dismiss();
    }

    /**
     * Ticks do nothing.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }
}
