/*
 * Carries the lock's reply to a delete onto the UI thread: a result runs DeleteSuccessRunnable,
 * and an error runs DeleteFailRunnable with its code.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;

class EditResultCallback implements ResultCallback {
    final KeyFingerPrintEdit edit;

    EditResultCallback(KeyFingerPrintEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onResult(OpenResult result) {
        // With no activity there is nothing to post to, so the reply is dropped.
        if (edit.getActivity() == null) {
            return;
        }
        edit.getActivity().runOnUiThread(new DeleteSuccessRunnable(this));
    }

    @Override
    public void onError(int errCode) {
        if (edit.getActivity() == null) {
            return;
        }
        edit.getActivity().runOnUiThread(new DeleteFailRunnable(this, errCode));
    }
}
