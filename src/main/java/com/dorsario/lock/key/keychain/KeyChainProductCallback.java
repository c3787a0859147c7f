package com.dorsario.lock.key.keychain;

import android.app.Activity;

import app.common.ui.toast.ToastUtil;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;

/**
 * Outcome of clearing the key fob's keys: on success the keys are copied to it again from the
 * first one; on failure the error is shown.
 */
class KeyChainProductCallback implements ResultCallback {
    final KeyChainProductFragment fragment;

    KeyChainProductCallback(KeyChainProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(OpenResult result) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                fragment.dismissProgress();
                fragment.connect();
            });
        }
    }

    @Override
    public void onError(int errorCode) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                fragment.dismissProgress();
                ToastUtil.show(OpenResult.getErrorMessage(fragment.getContext(), errorCode), fragment.getContext());
            });
        }
    }
}
