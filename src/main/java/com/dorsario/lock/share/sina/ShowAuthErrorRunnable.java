/*
 * Runnable that forwards to WeiboShareTask.showAuthError, so that call can be posted to the UI
 * thread.
 */
package com.dorsario.lock.share.sina;

class ShowAuthErrorRunnable implements Runnable {

    final WeiboShareTask task;

    ShowAuthErrorRunnable(WeiboShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.showAuthError();
    }
}
