/*
 * Checks an entered numeric password against the stored one whenever a password box reports a
 * change. The six boxes are joined, suffixed and hashed the same way the setting flow stores them,
 * then compared with the saved preference. A match routes by the fragment arguments, returns
 * RESULT_OK with the fragment's intent and finishes. A miss counts the error, shows a shaking red
 * prompt and clears the boxes, and reaching maxErrorNum logs the user out and opens login.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.DeepLinks;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.setting.securitysetting.number.view.PasswordTextView;
import com.dorsario.tjjrj.R;

class VerificationPasswordTextListener implements PasswordTextView.OnTextChangedListener {
    private final VerificationNumberPasswordFragment fragment;
    VerificationPasswordTextListener(VerificationNumberPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String textContent) {
        fragment.inputPassword = fragment.pwdView1.getTextContent()
                + fragment.pwdView2.getTextContent()
                + fragment.pwdView3.getTextContent()
                + fragment.pwdView4.getTextContent()
                + fragment.pwdView5.getTextContent()
                + fragment.pwdView6.getTextContent();

        // Must match the setting flow's hashing exactly: digits followed by "inputCode", hashed
        // with HashUtil.hash.
        String pwd = HashUtil.hash(fragment.inputPassword + "inputCode");

        // The saved hash is re-read from preferences on every check rather than cached.
        fragment.savedPassword = AppPreferences.getNumberPwd(fragment.getActivity());

        if (fragment.savedPassword.equals(pwd)) {
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                // "extra.is.back" wins: when true the main screen is started and "extra.is_kicked"
                // is not read; with no arguments neither route runs, but the result and finish
                // below still happen.
                boolean isBack = bundle.getBoolean("extra.is.back", false);
                if (isBack) {
                    fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
                } else {
                    boolean isKicked = bundle.getBoolean("extra.is_kicked", false);
                    if (isKicked) {
                        DeepLinks.openMainTab(fragment.getActivity(), 3);
                    }
                }
            }
            // mIntent is passed back as the result data, so the caller receives whatever the
            // fragment put into it.
            fragment.getActivity().setResult(Activity.RESULT_OK, fragment.mIntent);
            fragment.getActivity().finish();
            TerminusApplication.getInstance().clearLastBackgroundTime();
        } else {
            // mErrorNum is never reset on success here; the count only grows while the fragment
            // lives.
            fragment.mErrorNum++;

            // For example, with maxErrorNum 5 the fifth wrong entry logs out, posts LogoutEvent,
            // clears the stored number password and opens login with fragment.account; the prompt
            // below is still updated afterwards, showing 5.
            if (fragment.mErrorNum >= fragment.maxErrorNum) {
                SessionHelper.logout(fragment.getContext());
                EventBus.getDefault().post(new LogoutEvent());
                AppPreferences.clearNumberPwd(fragment.getActivity());
                LoginFragment.startWithPhone(fragment.getActivity(), fragment.account);
                ToastUtil.show(fragment.getString(R.string.security_password_error) + fragment.maxErrorNum + fragment.getString(R.string.security_password_frequency), fragment.getContext());
            }

            fragment.promptView.setVisibility(View.VISIBLE);
            fragment.promptView.setTextColor(fragment.getResources().getColor(R.color.color_red53));
            // The prompt shows the running error count between two resource strings.
            fragment.promptView.setText(fragment.getContext().getString(R.string.security_gesture_password_error) + fragment.mErrorNum + fragment.getContext().getString(R.string.security_gesture_error_frequency));
            Animation shake = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.shake);
            fragment.promptView.startAnimation(shake);
            fragment.clearText();
        }
    }
}
