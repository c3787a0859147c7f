/*
 * Started service that broadcasts "att_time_change_action" once per second for as long as it
 * exists; TimeChangeReceiver turns each broadcast into a clock update. onCreate builds the Timer
 * and a reusable Intent, then schedules TickTask, and onDestroy cancels the Timer.
 */
package com.dorsario.lock.service.attendance.fragment.attcard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

public class TimerService extends Service {

    private Timer timer;
    private Intent intent;

    final void sendTimeChangeBroadcast() {
        // One Intent instance is reused for every tick, and it is sent from the Timer thread.
        intent.setAction("att_time_change_action");
        sendBroadcast(intent);
    }

    private void init() {
        timer = new Timer();
        intent = new Intent();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        // The first tick fires immediately, then one every 1000 ms at a fixed rate, so a delayed
        // tick is followed by catch-up runs.
        timer.scheduleAtFixedRate(new TickTask(this), 0, 1000);
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null lets clients start this service but not bind to it.
        return null;
    }
}
