/*
 * Drives a per-row countdown in the key-apply record list. Each tick hands the remaining whole
 * seconds to the adapter. On finish it runs UrgeRunnable on the UI thread, but only if the adapter
 * still returns an activity.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

class ApplyCountDownTimer extends CountDownTimer {
    final KeyApplyRecordFragment.RecordListAdapter adapter;
    final TextView timeView;


    ApplyCountDownTimer(KeyApplyRecordFragment.RecordListAdapter adapter, long millisInFuture, long countDownInterval, TextView timeView) {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
        this.timeView = timeView;
    }


    @Override
    public void onFinish() {
        Activity activity = adapter.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new UrgeRunnable(this));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The cast applies before the division, and the division truncates; for example, 5999 ms
        // left gives 5 seconds.
        int seconds = (int) millisUntilFinished / 1000;
        adapter.updateCountdown(timeView, seconds);
    }
}
