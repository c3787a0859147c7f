/*
 * Timer for the clear-all failure path: ticks do nothing, and when the span set by
 * DeleteAllCallback (2000 ms) runs out it closes the fragment's waiting dialog.
 */
package com.dorsario.lock.key.cardManager;

import android.os.CountDownTimer;

class DismissCountDownTimer extends CountDownTimer {

    final DeleteAllCallback callback;

    DismissCountDownTimer(DeleteAllCallback callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        callback.fragment.dialog.dismiss();
    }

}
