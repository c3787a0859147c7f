/*
 * Drives the two-pass pay-password setup for SetPayPasswordFragment by reading and writing that
 * fragment's fields directly. The first full entry is stored and the grid is cleared for a repeat.
 * A matching repeat is encrypted into bankInfo.payPassword and submitted through the presenter. A
 * mismatch shows the error label and resets to the first pass. firstStep and password are the
 * state shared with the fragment; the host activity's mode is set to 2 for the repeat and back to
 * 1 after a mismatch.
 */
package com.easemob.redpacketui.ui.dialog;

import android.view.View;

import app.view.SetPayPasswordPresenterView;
import redpacket.core.sdk.util.CryptoUtil;
import app.strings.StringResourceIds;

import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;

class PasswordInputWatcher implements GridPasswordView.OnPasswordChangedListener {
    final SetPayPasswordFragment container;

    PasswordInputWatcher(SetPayPasswordFragment fragment) {
        this.container = fragment;
    }

    @Override
    public void onTextChanged(String newText) {
        // The error label is only visible after a mismatch. It is hidden as soon as the first
        // character of the new first-pass entry arrives.
        if (this.container.firstStep && newText.length() == 1 && this.container.errorHintLabel.getVisibility() == View.VISIBLE) {
            this.container.errorHintLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInputFinish(String entered) {
        if (this.container.firstStep) {
            // first entry done, ask for the same password again
            this.container.firstStep = false;
            this.container.password = entered;
            this.container.passwordHintLabel.setText(this.container.getString(StringResourceIds.tv_password_hint_two));
            this.container.passwordInput.clearPassword();
            ((RPBankCardActivity) this.container.getActivity()).setMode(2);
        } else if (this.container.password.equals(entered)) {
            // Only the encrypted form is placed into bankInfo before submitting.
            this.container.bankInfo.payPassword = CryptoUtil.encrypt(entered);
            ((SetPayPasswordPresenterView) this.container.presenter).submitBankInfo(this.container.bankInfo);
            this.container.showLoading();
        } else {
            // confirmation did not match, start over
            this.container.errorHintLabel.setVisibility(View.VISIBLE);
            this.container.passwordHintLabel.setText(this.container.getString(StringResourceIds.tv_password_hint_one));
            ((RPBankCardActivity) this.container.getActivity()).setMode(1);
            this.container.firstStep = true;
            this.container.passwordInput.clearPassword();
            // Clearing the stored entry means the next completed input is treated as a new first
            // pass.
            this.container.password = "";
        }
    }
}
