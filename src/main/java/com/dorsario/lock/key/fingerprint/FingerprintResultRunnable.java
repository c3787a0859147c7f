/*
 * Acts on a fingerprint reply after closing the waiting dialog: -3000 launches KeyFingerPrintAdd
 * with the fragment's address, the fingerprint id and pageIndex, while -3001, -3002 and -3003 are
 * broadcast as StepResult events with the same code.
 */
package com.dorsario.lock.key.fingerprint;

import app.event.EventBus;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.key.event.StepResult;

class FingerprintResultRunnable implements Runnable {
    final FingerprintResultCallback callback;
    final OpenResult response;

    FingerprintResultRunnable(FingerprintResultCallback callback, OpenResult response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.fragment.waitingDialog.dismiss();
        if(response.getErrorCode() == -3000) {
            KeyFingerPrintAdd.launch(callback.fragment.getActivity(), callback.fragment.address, callback.fingerprintId, callback.fragment.pageIndex);
        } else if(response.getErrorCode() == -3001) {
            StepResult result = new StepResult(-3001);
            EventBus.getDefault().post(result);
        } else if(response.getErrorCode() == -3002) {
            StepResult result = new StepResult(-3002);
            EventBus.getDefault().post(result);
        } else if(response.getErrorCode() == -3003){
            callback.fragment.dismissProgress();
            StepResult result = new StepResult(-3003);
            EventBus.getDefault().post(result);
        }
    }
}
