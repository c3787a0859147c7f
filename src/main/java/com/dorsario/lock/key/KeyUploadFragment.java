/*
 * Upload screen built on the SMS-verification base. The upload button starts a key sync through
 * KeySyncUtils when the user is logged in, or opens login with request code 502 otherwise. Once
 * verification passes, a syncing progress is shown. finishUploadWithDelay keeps that progress up
 * for at least two seconds from startTime, then hides it and shows a success dialog.
 */
package com.dorsario.lock.key;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.key.dialog.MessageDialog;
import com.dorsario.lock.key.utils.KeySyncUtils;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.tjjrj.R;

/**
 * @Description: 钥匙上传
 */
public class KeyUploadFragment extends KeyUpAndDownFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_key, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_upload).setOnClickListener(v -> {
            startUpload();
        });
    }

    private void onSuccess() {
        hideUploadProgress();
        showDialog();

    }

    private void showDialog() {
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setContentView(R.layout.dialog_upload_success);
        dialog.findViewById(R.id.btn_ok)
                .setOnClickListener(v -> {
                    dialog.dismiss();
                });
        dialog.show();
    }

    /**
     * Package-private, so other classes in this package can close the progress.
     */
    final void hideUploadProgress() {
        dismissProgress();

    }


    final void finishUploadWithDelay() {
        // interval is what remains of a 2000 ms minimum. After 500 ms elapsed it waits 1500 ms;
        // after 2500 ms it is -500 and the upload finishes at once.
        long interval = 2000 - (System.currentTimeMillis() - startTime);
        if (interval > 0) {
            // Skipped once the fragment has left its activity.
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> {
                        if (getActivity() != null) {
                            onSuccess();
                        }
                    }, interval);
        } else {
            onSuccess();
        }
    }

    final void showSyncProgress() {
        showProgress(getString(R.string.synchronizing));
    }


    private void startUpload() {
        if (SessionHelper.isLoggedIn(getContext())) {
            KeySyncUtils.syncKeys(this, new UploadListener(this));
        } else {
            // The base class re-reads the phone when this request code returns with RESULT_OK;
            // nothing here restarts the upload afterwards.
            LoginFragment.startForResultNoExtras(this, 502);
        }
    }

    @Override
    protected void onVerifyPassed() {
        // Runs after the base hook, by which point the verification dialog is already dismissed.
        super.onVerifyPassed();
        showSyncProgress();
    }

    @Override
    public boolean handleBackPress() {
        // Closes any progress first, then returns the base answer, which leaves the back press
        // unhandled.
        dismissProgress();
        return super.handleBackPress();
    }
}
