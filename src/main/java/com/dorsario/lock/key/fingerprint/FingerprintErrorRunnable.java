/*
 * Handles a failed fingerprint request on the UI thread: closes the waiting dialog and broadcasts
 * a StepResult holding the error text.
 */
package com.dorsario.lock.key.fingerprint;

import app.event.EventBus;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.key.event.StepResult;

class FingerprintErrorRunnable implements Runnable {
    final FingerprintResultCallback callback;
    final int errorCode;

    FingerprintErrorRunnable(FingerprintResultCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        callback.fragment.waitingDialog.dismiss();
        // Step code -3000 with the flag true, paired with the message for the received code.
        StepResult result = new StepResult(-3000, true, OpenResult.getErrorMessage(callback.fragment.getActivity(), errorCode));
        EventBus.getDefault().post(result);
    }
}
