/*
 * Handles a key password update result. Success closes the progress, shows the success toast, goes
 * back and then posts a KeyOperationResult; an error closes the progress and shows OpenResult's
 * message for the code. Nothing runs when the fragment has no activity.
 */
package com.dorsario.lock.key;

import android.app.Activity;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.tjjrj.R;

class UpdatePasswordCallback implements ResultCallback {
    final KeyUpdatePasswordFragment fragment;

    UpdatePasswordCallback(KeyUpdatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(OpenResult openResult) {
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            fragment.dismissProgress();
            fragment.showToast(R.string.key_update_pwd_hint_success);
            // The back press comes before the event is posted, so subscribers learn of the change
            // after navigation has started.
            activity.onBackPressed();
            EventBus.getDefault().post(new KeyOperationResult());
        });
    }

    @Override
    public void onError(int i) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(() -> {
            fragment.dismissProgress();
            // Both the message and the toast use the fragment's context, read when the task runs.
            ToastUtil.show(OpenResult.getErrorMessage(fragment.getContext(), i), fragment.getContext());
        });
    }
}
