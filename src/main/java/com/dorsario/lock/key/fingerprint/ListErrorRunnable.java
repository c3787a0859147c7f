/*
 * Runs on the UI thread when a list fetch fails. For any code except 110000 it ends loading with
 * true, toasts OpenResult's message, closes progress and backs out of the screen; for 110000 it
 * does nothing.
 */
package com.dorsario.lock.key.fingerprint;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.bluetooth.OpenResult;

class ListErrorRunnable implements Runnable {
    final FetchListCallback callback;
    final int errorCode;

    ListErrorRunnable(FetchListCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (errorCode != 110000) {
            callback.fragment.finishLoading(true);
            ToastUtil.show(OpenResult.getErrorMessage(callback.fragment.getContext(), errorCode), callback.fragment.getContext());
            callback.fragment.dismissProgress();
            callback.fragment.getActivity().onBackPressed();
        }
    }
}
