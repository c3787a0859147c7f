/*
 * Runs on the fragment's mHandler after an add request fails, stopping the finger animation and
 * showing the failure text.
 */
package com.dorsario.lock.key.fingerprint;

import android.os.Message;

import com.dorsario.lock.bluetooth.OpenResult;

class AddErrorRunnable implements Runnable {
    final AddResultCallback callback;
    final int errorCode;

    AddErrorRunnable(AddResultCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        callback.fragment.ivFinger.clearAnimation();
        Message msg = Message.obtain();
        // Message 103 goes straight into handleMessage, so the handler processes it right away on
        // this thread, before progress is dismissed.
        msg.what = 103;
        callback.fragment.mHandler.handleMessage(msg);
        callback.fragment.dismissProgress();
        callback.fragment.showError(OpenResult.getErrorMessage(callback.fragment.getActivity(), errorCode));
    }
}
