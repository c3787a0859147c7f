/*
 * Downloads the user's keys from the server, building on the verification flow of
 * KeyUpAndDownFragment; once verification passes, a synchronizing spinner is shown. A user who is
 * not logged in is sent to LoginFragment with request code 502; otherwise KeySyncUtils loads the
 * keys and reports to DownloadListener. Success appears no sooner than two seconds after
 * startTime, and a dialog then opens the key list and closes this screen.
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

public class KeyDownloadFragment extends KeyUpAndDownFragment {

    private void onSuccess() {
        dismissSyncProgress();
        showDialog();
    }

    final void dismissSyncProgress() {
        dismissProgress();
    }

    private void startDownload() {
        if (SessionHelper.isLoggedIn(getContext())) {
            KeySyncUtils.loadKeys(this, new DownloadListener(this));
        } else {
            LoginFragment.startForResultNoExtras(this, 502);
        }
    }

    final void runSuccessDelayed() {
        // Pads the wait so that success appears at least 2000 ms after startTime. For example, 500
        // ms elapsed gives a 1500 ms delay, and 2500 ms elapsed gives a negative value, so
        // onSuccess runs at once.
        final long delayed = 2000L - (System.currentTimeMillis() - startTime);
        if (delayed > 0) {
            // Posted to the main looper because onSuccess dismisses progress and shows a dialog;
            // skipped once the fragment has left its activity.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        onSuccess();
                    }
                }
            }, delayed);
        } else {
            onSuccess();
        }
    }

    /**
     * The OK button closes the dialog, opens the key list and finishes the hosting activity.
     */
    private void showDialog() {
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setContentView(R.layout.dialog_download_success);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                KeyManageFragment.openKeyList(getContext());
                getActivity().finish();
            }
        });

        dialog.show();
    }

    final void showSyncProgress() {
        showProgress(getString(R.string.synchronizing));
    }

    @Override
    protected void onVerifyPassed() {
        // Keeps the superclass handling of a passed verification, then adds the synchronizing
        // spinner.
        super.onVerifyPassed();
        showSyncProgress();
    }

    @Override
    public boolean handleBackPress() {
        dismissProgress();//返回后关闭菊花
        return super.handleBackPress();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_key, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }
}
