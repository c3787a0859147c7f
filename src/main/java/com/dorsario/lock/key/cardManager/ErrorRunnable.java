/*
 * Runs on the UI thread when loading the card list fails: it closes the progress indicator, ends
 * the loading state, shows the error text for the code and leaves the page.
 */
package com.dorsario.lock.key.cardManager;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.bluetooth.OpenResult;

class ErrorRunnable implements Runnable {

    final ListLoadCallback callback;

    final int errorCode;

    ErrorRunnable(ListLoadCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // error code 110000 is ignored without leaving the page
        if (errorCode != 110000) {
            callback.fragment.dismissProgress();
            callback.fragment.finishLoading(true);
            ToastUtil.showToast(OpenResult.getErrorMessage(callback.fragment.getContext(), errorCode), callback.fragment.getContext());
            // A toast outlives the activity, so the message is still seen after the page closes.
            callback.fragment.getActivity().onBackPressed();
        }
    }

}
