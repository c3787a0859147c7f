/*
 * Handles the result of an open-password update. Both outcomes run on the activity's UI thread and
 * close the progress indicator. Success shows a success toast and goes back; failure shows the
 * message OpenResult gives for the error code.
 */
package com.dorsario.lock.key;

import android.support.v4.app.FragmentActivity;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.tjjrj.R;

class UpdateOpenPasswordCallback implements ResultCallback {
    final KeyUpdateOpenPasswordFragment fragment;

    UpdateOpenPasswordCallback(KeyUpdateOpenPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(OpenResult openResult) {
        final FragmentActivity activity = fragment.getActivity();
        // A detached fragment drops the result entirely and leaves the progress indicator as it
        // was.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                fragment.dismissProgress();
                fragment.showToast(R.string.key_update_pwd_hint_success);
                activity.onBackPressed();
            });
        }
    }

    @Override
    public void onError(int i) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                fragment.dismissProgress();
                // The message text is resolved with the fragment's context, but the toast is shown
                // against the captured activity.
                ToastUtil.show(OpenResult.getErrorMessage(fragment.getContext(), i), activity);
            });
        }
    }
}
