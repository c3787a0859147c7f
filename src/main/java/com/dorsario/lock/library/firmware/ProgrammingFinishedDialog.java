/*
 * Shows an alert with the finished-programming message and an OK button, using the activity as its
 * context; pressing OK finishes the activity through FinishOnClickListener.
 */
package com.dorsario.lock.library.firmware;

import android.app.AlertDialog;

import com.dorsario.lock.bluetooth.StringRes;

class ProgrammingFinishedDialog implements Runnable {
    final FwUpdateActivity activity;

    ProgrammingFinishedDialog(FwUpdateActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setMessage(StringRes.oad_dialog_programming_finished);
        b.setTitle("Programming finished");
        b.setPositiveButton("OK", new FinishOnClickListener(this));
        AlertDialog dialog = b.create();
        dialog.show();
    }
}
