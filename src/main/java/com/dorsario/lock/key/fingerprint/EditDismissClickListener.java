/*
 * Click listener that closes the CommonDialog passed in at construction and does nothing else on
 * click.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import app.dialog.CommonDialog;

class EditDismissClickListener implements View.OnClickListener {

    final KeyFingerPrintEdit edit;
    final CommonDialog dialog;

    EditDismissClickListener(KeyFingerPrintEdit edit, CommonDialog dialog) {
        this.edit = edit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
