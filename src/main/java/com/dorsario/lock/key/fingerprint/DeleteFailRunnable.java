/*
 * Runs on the UI thread after a failed fingerprint delete. It hides the keep-connected text, shows
 * the failure text on the delete control, closes the waiting dialog and toasts the message that
 * OpenResult maps from the error code.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.tjjrj.R;

class DeleteFailRunnable implements Runnable {

    final EditResultCallback callback;
    final int errorCode;

    DeleteFailRunnable(EditResultCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        callback.edit.keepConnectText.setVisibility(View.GONE);
        callback.edit.delete.setText(R.string.pair_record_hint_delete_faild);
        callback.edit.waitingDialog.dismiss();
        ToastUtil.show(OpenResult.getErrorMessage(callback.edit.getActivity(), errorCode), callback.edit.getActivity());
    }
}
