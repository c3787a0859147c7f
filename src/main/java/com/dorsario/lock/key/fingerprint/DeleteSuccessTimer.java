/*
 * Closes the waiting dialog when the countdown started by ItemDeleteSuccessRunnable runs out,
 * keeping the success message on screen until then.
 */
package com.dorsario.lock.key.fingerprint;

import android.os.CountDownTimer;

class DeleteSuccessTimer extends CountDownTimer {
    final ItemDeleteSuccessRunnable parent;
    DeleteSuccessTimer(ItemDeleteSuccessRunnable parent, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.parent = parent;
    }

    /**
     * Ticks do nothing; only the end matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        parent.callback.owner.fragment.waitingDialog.dismiss();
    }
}
