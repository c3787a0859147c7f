/*
 * Closes the activity after five minutes without a restart. Each restartTimer cancels the pending
 * task and starts a new background task that sleeps and then finishes the activity. Cancelling
 * interrupts that sleep, so the task returns without finishing. The battery receiver restarts the
 * timer when the device is on battery and cancels it when plugged in.
 */
package com.dorsario.component.qrcode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.util.Log;

/**
 * <p>Finishes an activity after a period of inactivity.</p>
 */
final class InactivityTimer {

    private static final String TAG = "d";

    private final Activity activity;
    private final BroadcastReceiver batteryReceiver;
    private boolean registered;
    private AsyncTask<String, String, String> task;

    InactivityTimer(Activity activity) {
        this.activity = activity;
        batteryReceiver = new BatteryReceiver();
        registered = false;
        restartTimer();
    }

    /**
     * cancel(true) interrupts the sleeping thread, and InactivityTask catches the interrupt and
     * returns without calling finish.
     */
    private synchronized void cancel() {
        AsyncTask<?, ?, ?> task = this.task;
        if (task != null) {
            task.cancel(true);
            this.task = null;
        }
    }

    /**
     * Synchronized with cancel, so two callers cannot both leave a task running; a call replaces
     * any pending countdown with a fresh one.
     */
    synchronized void restartTimer() {
        cancel();
        task = new InactivityTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void shutdown() {
        cancel();
    }

    /**
     * 如果5分钟，无操作，退出此界面
     */
    private final class InactivityTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // 300000 ms is 5 minutes, counted from the last restartTimer call.
                Thread.sleep(300000L);
                Log.i(TAG, "Finishing activity due to inactivity");
                activity.finish();
            } catch (InterruptedException e) {
                // continue without killing
            }
            return null;
        }
    }

    /**
     * 电池电量接收广播
     */
    private final class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // EXTRA_PLUGGED is 0 on battery; a missing extra gives -1, which is also treated
                // as on battery, while any positive plug type stops the countdown.
                boolean onBatteryNow = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                if (onBatteryNow) {
                    restartTimer();
                } else {
                    cancel();
                }
            }
        }
    }

}
