/*
 * When the verify dialog is cancelled, posts ClearInputRunnable to the activity's UI thread to
 * reset progress and the typed password.
 */
package com.dorsario.lock.key.fingerprint;

import android.content.DialogInterface;

class VerifyCancelListener implements DialogInterface.OnCancelListener {
    final IdentityVerifyFragment fragment;

    VerifyCancelListener(IdentityVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.getActivity().runOnUiThread(new ClearInputRunnable(this));
    }
}
