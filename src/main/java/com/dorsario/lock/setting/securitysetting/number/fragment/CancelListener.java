/*
 * Dialog cancel callback: when the dialog is dismissed by cancelling, it asks the owning
 * NumberFragment to flip its switch back.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final NumberFragment owner;

    CancelListener(NumberFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.syncSwitch();
    }
}
