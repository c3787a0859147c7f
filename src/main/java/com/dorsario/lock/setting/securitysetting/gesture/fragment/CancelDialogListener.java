/*
 * Forwards cancellation of the enable-gesture dialog to the owning fragment, which flips its
 * gesture switch back without re-running its handler.
 */
package com.dorsario.lock.setting.securitysetting.gesture.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final GrestureFragment fragment;

    CancelDialogListener(GrestureFragment owner) {
        fragment = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.refreshGestureSwitch();
    }
}
