/*
 * Timer for the clear-all success path: ticks do nothing, and after the span set by
 * DeleteAllCallback (2000 ms) it closes the waiting dialog and reloads the card list from the
 * lock.
 */
package com.dorsario.lock.key.cardManager;

import android.os.CountDownTimer;

class SuccessCountDownTimer extends CountDownTimer {

    final DeleteAllCallback callback;

    SuccessCountDownTimer(DeleteAllCallback callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        callback.fragment.dialog.dismiss();
        callback.fragment.requestRefresh(true);
    }

}
