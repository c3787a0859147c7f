/*
 * Dialog button handler that finishes BleFwUpgradleActivity whatever value the which argument
 * carries.
 */
package com.dorsario.lock.key;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

    final BleFwUpgradleActivity activity;

    ExitDialogClickListener(BleFwUpgradleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
