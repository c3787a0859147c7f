/*
 * A click listener that closes the CommonDialog it was built with, so a button can dismiss its own
 * dialog.
 */
package com.dorsario.lock.message.activities;

import android.app.Dialog;
import android.view.View;

import app.dialog.CommonDialog;

class DialogDismissListener implements View.OnClickListener {
    final PostInboxMessageActivity1 activity;
    final CommonDialog dialog;

    DialogDismissListener(PostInboxMessageActivity1 activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = this.dialog;
        // The null and isShowing checks mean dismiss is called only on a dialog that exists and is
        // still on screen.
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
