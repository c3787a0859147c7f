/*
 * Dialog button handler that only dismisses the dialog, leaving the firmware update screen open
 * and any running update undisturbed.
 */
package com.dorsario.lock.sample.firmware;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ClassicFmUpdateActivity activity;

    DismissDialogListener(ClassicFmUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
