package com.dorsario.lock.message.immessage.activitys;

/**
 * The call was disconnected: the screen's teardown is handed on to the UI thread.
 */
class CallEndedTask implements Runnable {

    final CallStateListener listener;

    CallEndedTask(CallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        new PostDisconnectRunnable(this).run();
    }
}
