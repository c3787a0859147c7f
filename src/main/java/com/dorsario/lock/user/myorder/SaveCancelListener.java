/*
 * Give-up handler for the save confirmation dialog: it closes the dialog, then still sends the
 * incomplete profile through the fragment's send().
 */
package com.dorsario.lock.user.myorder;

import android.view.View;

import app.dialog.CommonDialog;

class SaveCancelListener implements View.OnClickListener {
    final UserBaseMaterialFragment fragment;
    final CommonDialog confirmDialog;

    SaveCancelListener(UserBaseMaterialFragment fragment, CommonDialog confirmDialog) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        confirmDialog.dismiss();
        fragment.send();
    }
}
