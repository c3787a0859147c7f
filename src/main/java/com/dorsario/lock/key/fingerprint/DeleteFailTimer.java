/*
 * Countdown that closes the list fragment's wait dialog when it runs out, so the list screen stays
 * open after a failed clear. Ticks do nothing.
 */
package com.dorsario.lock.key.fingerprint;

import android.os.CountDownTimer;

class DeleteFailTimer extends CountDownTimer {
    final DeleteFailTask task;

    DeleteFailTimer(DeleteFailTask task, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.task = task;
    }

    @Override public void onFinish() {
        task.callback.fragment.waitingDialog.dismiss();
    }

    @Override public void onTick(long millisUntilFinished) {
    }
}
