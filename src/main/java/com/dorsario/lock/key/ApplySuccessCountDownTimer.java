/*
 * Counts down on the success screen of a key application. On each tick it passes the fragment the
 * whole seconds left, and when time runs out it posts a task to the activity's UI thread.
 */
package com.dorsario.lock.key;

import android.os.CountDownTimer;

class ApplySuccessCountDownTimer extends CountDownTimer {
    final KeyApplySuccessFragment fragment;

    ApplySuccessCountDownTimer(KeyApplySuccessFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.getActivity().runOnUiThread(new ContactPropertyRunnable(this));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The cast applies before the division, so 4999 ms left becomes 4 seconds.
        fragment.getTime((int) millisUntilFinished / 1000);
    }
}
