/*
 * Timer for the single-card success path: ticks do nothing, and after the span set by
 * DeleteSuccessRunnable (2000 ms) it closes the waiting dialog and reloads the card list from the
 * lock.
 */
package com.dorsario.lock.key.cardManager;

import android.os.CountDownTimer;

class SuccessTimer extends CountDownTimer {

    final DeleteSuccessRunnable runnable;

    SuccessTimer(DeleteSuccessRunnable runnable, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.runnable = runnable;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        runnable.callback.fragment.dialog.dismiss();
        runnable.callback.fragment.requestRefresh(true);
    }

}
