/*
 * Dialog button handler that dismisses the dialog and then finishes the firmware update activity,
 * whose onDestroy closes the updater connection.
 */
package com.dorsario.lock.sample.firmware;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final ClassicFmUpdateActivity activity;

    ExitDialogListener(ClassicFmUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
