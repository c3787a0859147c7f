/*
 * Click handler that opens the soft keyboard on the fragment's password input, so tapping the
 * bound view lets the user start typing.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import app.ui.helper.KeyboardUtils;

class VerifyHintClickListener implements View.OnClickListener {
    final IdentityVerifyFragment fragment;

    VerifyHintClickListener(IdentityVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.showKeyboard(fragment.getContext(), fragment.passwordInput);
    }
}
