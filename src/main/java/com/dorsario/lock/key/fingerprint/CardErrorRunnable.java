/*
 * Resets IdentityVerifyFragment after a failed card-list request and shows an error message in
 * errorText.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.tjjrj.R;

class CardErrorRunnable implements Runnable {
    final CardListCallback callback;
    final int errorCode;

    CardErrorRunnable(CardListCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // In every branch progress is dismissed and the typed password and dividers are cleared,
        // so the user can retry.
        callback.fragment.dismissProgress();
        callback.fragment.passwordInput.setText("");
        callback.fragment.resetDividers();
        switch (errorCode) {
            // Code 4001 shows the security_gesture_password_error string; any other code shows
            // OpenResult.getErrorMessage for that code.
            case 4001:
                callback.fragment.errorText.setVisibility(View.VISIBLE);
                callback.fragment.errorText.setText(callback.fragment.getString(R.string.security_gesture_password_error));
                break;
            default:
                callback.fragment.errorText.setVisibility(View.VISIBLE);

                callback.fragment.errorText.setText(OpenResult.getErrorMessage(callback.fragment.getContext(), errorCode));
        }
    }
}
