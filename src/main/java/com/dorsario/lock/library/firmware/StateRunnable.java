/*
 * Refreshes the GUI of the activity that owns the given program task when run.
 */
package com.dorsario.lock.library.firmware;

class StateRunnable implements Runnable {
    final FwUpdateActivity.ProgramTask task;

    StateRunnable(FwUpdateActivity.ProgramTask outer) {
        task = outer;
    }

    @Override
    public void run() {
        task.activity.updateGui();
    }
}
