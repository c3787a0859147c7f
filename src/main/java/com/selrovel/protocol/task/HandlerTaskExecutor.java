/*
 * Runs posted work one item at a time on a single background looper thread named "ioWorker", which
 * the constructor starts before asking for its looper; posts, delayed posts and cancel all go
 * through the same Handler, so cancel drops only callbacks still queued.
 */
package com.selrovel.protocol.task;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerTaskExecutor extends TaskExecutor {
    Handler handler;

    public HandlerTaskExecutor() {
        HandlerThread ht = new HandlerThread("ioWorker");
        ht.start();
        handler = new Handler(ht.getLooper());
    }

    @Override
    protected void post(Runnable task) {
        handler.post(task);
    }

    @Override
    public void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }

    @Override
    protected void postDelayed(Runnable delayedTask, long delay) {
        handler.postDelayed(delayedTask, delay);
    }
}
