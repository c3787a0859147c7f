/*
 * Timer task whose every run asks TimerService to send its time-change broadcast.
 */
package com.dorsario.lock.service.attendance.fragment.attcard;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final TimerService timerService;

    TickTask(TimerService timerService) {
        this.timerService=timerService;
    }

    @Override
    public void run() {
        timerService.sendTimeChangeBroadcast();
    }
}
