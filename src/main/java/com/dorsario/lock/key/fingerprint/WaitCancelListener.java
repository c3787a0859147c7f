/*
 * Cancel hook for the list's wait dialog: when the dialog is cancelled, for example by the back
 * key, it asks LockManager to drop the connection to the fragment's lock address.
 */
package com.dorsario.lock.key.fingerprint;

import android.content.DialogInterface;

import com.dorsario.lock.bluetooth.LockManager;

class WaitCancelListener implements DialogInterface.OnCancelListener {
    final KeyFingerPrintListFragment fragment;

    WaitCancelListener(KeyFingerPrintListFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onCancel(DialogInterface dialog) {
        LockManager.getInstance(fragment.getContext()).cancelConnection(fragment.address);
    }
}
