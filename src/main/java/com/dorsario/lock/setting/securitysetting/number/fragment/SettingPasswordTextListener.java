/*
 * Runs the set-numeric-password flow each time a password box reports a change. The six boxes'
 * contents are joined into one string. On the first pass that string is kept and the user is asked
 * to confirm. On the second pass it is compared with the first, and on a match a hash is saved and
 * the activity finishes.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import android.app.Activity;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.setting.securitysetting.number.view.PasswordTextView;
import com.dorsario.tjjrj.R;

class SettingPasswordTextListener implements PasswordTextView.OnTextChangedListener {
    private final SettingNumberPasswordFragment fragment;
    SettingPasswordTextListener(SettingNumberPasswordFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onTextChanged(String textContent) {
        fragment.firstPassword = fragment.pwdView1.getTextContent()
                + fragment.pwdView2.getTextContent()
                + fragment.pwdView3.getTextContent()
                + fragment.pwdView4.getTextContent()
                + fragment.pwdView5.getTextContent()
                + fragment.pwdView6.getTextContent();
        // type 0 is the first entry: the digits go into inputBuffer and type becomes 2, so the
        // next call takes the confirm branch; any other type value makes this method do nothing
        // beyond rebuilding firstPassword.
        if (fragment.type == 0) {
            fragment.promptView.setText(fragment.getString(R.string.security_input_confirm));
            fragment.type = 2;
            fragment.inputBuffer.append(fragment.firstPassword);
            fragment.clearText();

        } else if (fragment.type == 2) {
            if (fragment.firstPassword.equals(fragment.inputBuffer.toString())) {
                // The stored value is the hash of the digits plus the fixed suffix "inputCode",
                // e.g. 123456 hashes "123456inputCode"; VerificationPasswordTextListener builds
                // the same string, so both must change together.
                String password = HashUtil.hash(fragment.firstPassword + "inputCode");
                AppPreferences.setNumberPwd(fragment.getActivity(), password);
                // Saving a number password also clears the stored gesture password and its
                // draw-line setting.
                AppPreferences.clearGesturePwd(fragment.getActivity());
                AppPreferences.clearGestureDrawLine(fragment.getActivity());
                ToastUtil.show(fragment.getString(R.string.security_number_success), fragment.getActivity());
                fragment.getActivity().setResult(Activity.RESULT_OK);
                fragment.getActivity().finish();
            } else {
                // On a mismatch, type stays 2 and inputBuffer keeps the first entry, so only the
                // confirmation has to be typed again.
                ToastUtil.show(fragment.getString(R.string.security_number_not_equals), fragment.getActivity());
                fragment.clearText();
            }
        }
    }
}
