/*
 * Click listener whose only action is closing the CommonDialog passed to its constructor; the list
 * fragment it also holds is left untouched.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import app.dialog.CommonDialog;

class ListDismissClickListener implements View.OnClickListener {

    final KeyFingerPrintListFragment fragment;
    final CommonDialog dialog;

    ListDismissClickListener(KeyFingerPrintListFragment fragment, CommonDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
