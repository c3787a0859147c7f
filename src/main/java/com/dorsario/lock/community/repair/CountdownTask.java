/*
 * Timer task that on each run sends RepairOkFragment's handler a message whose what is the seconds
 * left: 5 on the first run, then 4, 3 and downwards.
 */
package com.dorsario.lock.community.repair;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    int countdown = 5;
    final RepairOkFragment fragment;

    CountdownTask(RepairOkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = countdown--;
        fragment.handler.sendMessage(message);
    }
}
