package com.alibaba.doraemon.threadpool;

/**
 * Started like a task, but registered as a monitor of every task the pool runs until cancelled.
 * The task argument is the Runnable or Callable that was started.
 */
public abstract class ThreadMonitorTask implements java.util.concurrent.Callable<Object> {
    private volatile boolean mCancel;

    public boolean isCancel() {
        return mCancel;
    }

    public void cancel() {
        mCancel = true;
    }

    @Override
    public Object call() {
        return null;
    }

    public void onThreadStart(Object task, String group) {
    }

    public void onBeforeThreadExecute(Object task, String group) {
    }

    public void onAfterThreadExecute(Object task, String group) {
    }

    public void onThreadCanceled(Object task, String group) {
    }
}
