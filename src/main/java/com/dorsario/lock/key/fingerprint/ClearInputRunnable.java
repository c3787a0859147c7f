/*
 * Clears IdentityVerifyFragment's progress, typed password and dividers after the verify dialog is
 * cancelled.
 */
package com.dorsario.lock.key.fingerprint;

class ClearInputRunnable implements Runnable {
    final VerifyCancelListener listener;

    ClearInputRunnable(VerifyCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.dismissProgress();
        listener.fragment.passwordInput.setText("");
        listener.fragment.resetDividers();
    }
}
