/*
 * Timer task that posts an ExitEvent on the default EventBus each time it runs; it runs on the
 * Timer's own thread.
 */
package com.dorsario.lock.service.attendance.fragment.attcard;

import app.event.EventBus;

import com.dorsario.lock.service.event.ExitEvent;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final AttCardFragment attCardFragment;

    RefreshTask(AttCardFragment attCardFragment) {
        this.attCardFragment = attCardFragment;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new ExitEvent());
    }
}
