/*
 * Cancel-button handler for the delete-confirm dialog that only closes the dialog it was given;
 * nothing is sent to the lock.
 */
package com.dorsario.lock.key.cardManager;

import android.view.View;

import app.dialog.CommonDialog;

class DismissClickListener implements View.OnClickListener {

    final KeyCardListFragment fragment;

    final CommonDialog dialog;

    DismissClickListener(KeyCardListFragment fragment, CommonDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
