/*
 * Runs on the UI thread when an ApplyCountDownTimer finishes. It switches the row's time view to
 * the key-apply text color with a fixed status string, then posts a visible BitmapState event.
 */
package com.dorsario.lock.key;

import android.support.v4.content.ContextCompat;

import app.event.EventBus;

import com.dorsario.lock.key.event.BitmapState;
import com.dorsario.tjjrj.R;

class UrgeRunnable implements Runnable {
    final ApplyCountDownTimer timer;

    UrgeRunnable(ApplyCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.timeView.setTextColor(ContextCompat.getColor(timer.adapter.getContext(), R.color.key_apply_text));
        timer.timeView.setText("正在催促");
        BitmapState status = new BitmapState();
        status.setVisible(true);
        EventBus.getDefault().post(status);
    }
}
