/*
 * Refreshes the activity's display and then ends the programming run, in that order.
 */
package com.dorsario.lock.library.firmware;

class PostUpdateRunnable implements Runnable {
    final FwUpdateActivity activity;

    PostUpdateRunnable(FwUpdateActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.updateGui();
        activity.finishProgramming();
    }
}
