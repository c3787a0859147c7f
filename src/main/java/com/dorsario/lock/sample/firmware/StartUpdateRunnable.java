/*
 * Runnable that calls the activity's startUpdate, so onClick can run the build on a new background
 * thread.
 */
package com.dorsario.lock.sample.firmware;

class StartUpdateRunnable implements Runnable {
    final ClassicFmUpdateActivity activity;

    StartUpdateRunnable(ClassicFmUpdateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.startUpdate();
    }
}
