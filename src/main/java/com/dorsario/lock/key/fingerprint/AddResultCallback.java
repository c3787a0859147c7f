/*
 * Receives add-fingerprint replies through ResultCallback and posts them to the fragment's
 * mHandler, so AddResultRunnable or AddErrorRunnable update views on that handler's thread.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;

class AddResultCallback implements ResultCallback {
    final KeyFingerPrintAdd fragment;

    AddResultCallback(KeyFingerPrintAdd fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(OpenResult result) {
        // A result that arrives after the fragment has left its activity is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.mHandler != null) {
            fragment.mHandler.post(new AddResultRunnable(this, result));
        }
    }

    @Override
    public void onError(int result) {
        if (fragment.mHandler != null) {
            fragment.mHandler.post(new AddErrorRunnable(this, result));
        }
    }
}
