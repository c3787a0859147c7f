/*
 * Posts a visible BitmapState event on the default bus. It then sets a fixed status message in the
 * countdown text of the fragment it reaches through the timer.
 */
package com.dorsario.lock.key;

import app.event.EventBus;

import com.dorsario.lock.key.event.BitmapState;

class ContactPropertyRunnable implements Runnable {

    final ApplySuccessCountDownTimer timer;

    ContactPropertyRunnable(ApplySuccessCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        BitmapState status = new BitmapState();
        status.setVisible(true);
        EventBus.getDefault().post(status);
        timer.fragment.countdownText.setText("正在联系物业");
    }
}
