/*
 * Handles the result of a key reset started from KeyManageFragment. On success it dismisses the
 * progress indicator, shows a success toast, deletes the fragment's selected key from LockDatabase
 * and posts a KeyOperationResult on the default EventBus. On failure it dismisses the progress
 * indicator and shows the message for the error code. Both paths do their work through
 * runOnUiThread and do nothing when the fragment has no activity.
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

class KeyResetCallback implements ResultCallback {

    final KeyManageFragment keyManageFragment;

    KeyResetCallback(KeyManageFragment fragment) {
        keyManageFragment = fragment;
    }

    @Override
    public void onSuccess(OpenResult result) {
        Activity activity = keyManageFragment.getActivity();
        if (activity != null) {

            activity.runOnUiThread(
                    () -> {
                        keyManageFragment.dismissProgress();

                        Toast.makeText(keyManageFragment.getActivity(),
                                R.string.key_hint_reset_success, Toast.LENGTH_SHORT)
                                .show();

                        // mSelectedKey is read when the UI task runs, so it must still refer to
                        // the reset key at that moment.
                        LockDatabase.getInstance().deleteKey(keyManageFragment.mSelectedKey.id);
                        EventBus.getDefault().post(new KeyOperationResult());
                    });

        }

    }

    @Override
    public void onFailure(int errorCode) {
        Activity activity = keyManageFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(
                    () -> {
                        keyManageFragment.dismissProgress();
                        ToastUtil.show(OpenResult.getErrorMessage(keyManageFragment.getContext(),
                                errorCode),
                                keyManageFragment.getContext());
                    });
        }

    }
}
