/*
 * Cancel handler that calls cancel again on the dialog being cancelled. The stored fragment
 * reference is not read here.
 */
package com.dorsario.lock.bracelet.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final BraceletInfoFragment fragment;

    CancelDialogListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.cancel();
    }
}
