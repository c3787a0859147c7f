/*
 * Close-button handler that cancels the dialog, then turns shake detection back on through the
 * ShakeManager instance for the dialog's context.
 */
package com.dorsario.lock.key.dialog;

import android.view.View;

import com.dorsario.lock.shake.ShakeManager;

class CancelClickListener implements View.OnClickListener {
    final KeyListDialog dialog;

    CancelClickListener(KeyListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();

        ShakeManager.getInstance(dialog.getContext()).setShakeEnabled(true);
    }
}
