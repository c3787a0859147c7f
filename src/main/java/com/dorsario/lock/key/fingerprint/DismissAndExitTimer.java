/*
 * Two-second countdown started after a successful clear. When it finishes, it closes the wait
 * dialog and sends a back press to the activity, which leaves the list screen. Ticks are ignored.
 */
package com.dorsario.lock.key.fingerprint;

import android.os.CountDownTimer;

class DismissAndExitTimer extends CountDownTimer {
    final DeleteSuccessTask task;

    DismissAndExitTimer(DeleteSuccessTask task, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.task = task;
    }

    @Override public void onFinish() {
        task.callback.fragment.waitingDialog.dismiss();
        task.callback.fragment.getActivity().onBackPressed();
    }

    @Override public void onTick(long millisUntilFinished) {
    }
}
