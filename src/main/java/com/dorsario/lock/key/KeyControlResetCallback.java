/*
 * Handles a key reset result for the key control screen. Both outcomes run on the activity's UI
 * thread and close the progress indicator. Success shows the reset-success message, deletes the
 * key locally, posts a KeyOperationResult and goes back.
 */
package com.dorsario.lock.key;

import android.app.Activity;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.tjjrj.R;

class KeyControlResetCallback implements ResultCallback {
    final KeyControlFragment fragment;

    KeyControlResetCallback(KeyControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(OpenResult openResult) {
        final Activity activity = fragment.getActivity();
        // The activity is captured once and reused inside the task, so the back press goes to the
        // activity that was present when the result arrived.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            fragment.dismissProgress();
            fragment.showErrorToast(R.string.key_hint_reset_success);
            LockDatabase.getInstance().deleteKey(fragment.key.id);
            // This event carries the sender's simple class name and STATE_RUNNING, whereas the
            // other reset and password callbacks post a KeyOperationResult with no arguments.
            EventBus.getDefault().post(new KeyOperationResult(KeyControlFragment.class.getSimpleName(),
                    KeyOperationResult.STATE_RUNNING));
            activity.onBackPressed();
        });
    }

    @Override
    public void onError(int errorCode) {
        final Activity activity = fragment.getActivity();
        // As with success, a detached fragment drops the error without closing the progress
        // indicator.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            fragment.dismissProgress();
            ToastUtil.show(OpenResult.getErrorMessage(activity, errorCode), activity);
        });
    }
}
