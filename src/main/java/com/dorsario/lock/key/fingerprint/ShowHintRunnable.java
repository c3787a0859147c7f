/*
 * Deferred step that opens the soft keyboard on IdentityVerifyFragment's password input when it
 * runs.
 */
package com.dorsario.lock.key.fingerprint;

import app.ui.helper.KeyboardUtils;

class ShowHintRunnable implements Runnable {
    final IdentityVerifyFragment fragment;

    ShowHintRunnable(IdentityVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(fragment.getContext(), fragment.passwordInput);
    }
}
