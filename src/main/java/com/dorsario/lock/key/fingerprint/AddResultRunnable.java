/*
 * Applies one add-fingerprint reply to KeyFingerPrintAdd: codes -3000, -3001 and -3002 move the
 * shown step to 1, 2 and 3, and code 0 ends the flow with the success view.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import com.dorsario.lock.bluetooth.OpenResult;

class AddResultRunnable implements Runnable {
    final AddResultCallback callback;
    final OpenResult response;

    AddResultRunnable(AddResultCallback callback, OpenResult response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.fragment.ivFinger.setVisibility(View.VISIBLE);
        // A code not matched below only makes the finger image visible.
        if(response.getErrorCode() == -3000) {
            callback.fragment.showStep(1);
        } else if(response.getErrorCode() == -3001) {
            callback.fragment.showStep(2);
        } else if(response.getErrorCode() == -3002) {
            callback.fragment.showStep(3);
        } else if(response.getErrorCode() == 0) {
            // On 0 both images are hidden before showSuccess runs.
            callback.fragment.dismissProgress();
            callback.fragment.ivFinger.clearAnimation();
            callback.fragment.ivFinger.setVisibility(View.INVISIBLE);
            callback.fragment.color.setVisibility(View.INVISIBLE);
            callback.fragment.showSuccess();
        }
    }
}
