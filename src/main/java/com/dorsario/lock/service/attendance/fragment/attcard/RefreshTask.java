package com.dorsario.lock.service.attendance.fragment.attcard;

import app.resource.base.event.EventDispatcher;

import com.dorsario.lock.service.event.ExitEvent;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final AttCardFragment attCardFragment;

    RefreshTask(AttCardFragment attCardFragment) {
        this.attCardFragment = attCardFragment;
    }

    @Override
    public void run() {
        EventDispatcher.getDefault().post(new ExitEvent());
    }
}
