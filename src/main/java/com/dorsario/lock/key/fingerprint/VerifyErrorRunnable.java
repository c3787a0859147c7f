/*
 * Resets IdentityVerifyFragment after a failed bit-status request and shows the message for the
 * returned code.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import com.dorsario.lock.bluetooth.OpenResult;

class VerifyErrorRunnable implements Runnable {
    final VerifyListCallback callback;
    final int resultCode;

    VerifyErrorRunnable(VerifyListCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // Code 110000 leaves the screen untouched, including any progress shown; every other code
        // clears the input and dividers and shows the message.
        if (resultCode != 110000) {
            callback.fragment.dismissProgress();
            callback.fragment.passwordInput.setText("");
            callback.fragment.resetDividers();
            callback.fragment.errorText.setVisibility(View.VISIBLE);

            callback.fragment.errorText.setText(OpenResult.getErrorMessage(callback.fragment.getContext(), resultCode));
        }
    }
}
