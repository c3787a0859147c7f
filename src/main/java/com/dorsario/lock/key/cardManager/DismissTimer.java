/*
 * Timer for the single-card failure path: ticks do nothing, and when the span set by
 * DeleteFailRunnable (2000 ms) runs out it closes the fragment's waiting dialog.
 */
package com.dorsario.lock.key.cardManager;

import android.os.CountDownTimer;

class DismissTimer extends CountDownTimer {

    final DeleteFailRunnable runnable;

    DismissTimer(DeleteFailRunnable runnable, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.runnable = runnable;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        runnable.callback.fragment.dialog.dismiss();
    }

}
