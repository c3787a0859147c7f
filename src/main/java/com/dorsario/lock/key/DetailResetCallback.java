/*
 * Handles the result of a key reset for the key detail screen. Both outcomes move onto the UI
 * thread of the fragment's activity, close the progress indicator and show a message. Success also
 * deletes the key from the local database, posts a KeyOperationResult event and finishes the
 * activity.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.widget.Toast;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.tjjrj.R;

class DetailResetCallback implements ResultCallback {
    final KeyDetailFragment fragment;

    DetailResetCallback(KeyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(OpenResult openResult) {
        final Activity activity = fragment.getActivity();
        // If the fragment has no activity, the result is dropped: the progress stays up and the
        // database is not changed.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                fragment.dismissProgress();
                Toast.makeText(fragment.getActivity(), R.string.key_hint_reset_success, Toast.LENGTH_SHORT).show();
                // The local key row is removed only after a successful reset, using the id of the
                // fragment's keyBean at the time the task runs.
                LockDatabase.getInstance().deleteKey(fragment.keyBean.id);
                EventBus.getDefault().post(new KeyOperationResult());
                // getActivity is read again inside the task, because the fragment may detach
                // between posting the task and running it.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onError(int i) {
        // The error path has the same attachment check; the message comes from OpenResult for the
        // given code.
        final Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                fragment.dismissProgress();
                ToastUtil.show(OpenResult.getErrorMessage(fragment.getContext(), i), fragment.getContext());
            });
        }
    }
}
