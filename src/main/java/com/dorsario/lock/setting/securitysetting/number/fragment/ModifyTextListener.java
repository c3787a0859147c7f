/*
 * Checks the six-digit entry on the modify screen each time the sixth slot's text changes. It
 * joins the six slots, hashes them with a fixed suffix and compares the result with the stored
 * number password. A match opens SettingNumberPasswordFragment so a new password can be set. A
 * miss counts an error, shows it in red with a shake and clears the slots. All state is kept on
 * the owning fragment.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.setting.securitysetting.number.view.PasswordTextView;
import com.dorsario.tjjrj.R;

class ModifyTextListener implements PasswordTextView.OnTextChangedListener {
    final ModifyNumberPasswordFragment owner;

    ModifyTextListener(ModifyNumberPasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(String content) {
        // Slots are joined left to right; for example, 1,2,3,4,5,6 gives "123456", and empty slots
        // add nothing.
        owner.inputPassword = owner.pwdView1.getTextContent() + owner.pwdView2.getTextContent() + owner.pwdView3.getTextContent() + owner.pwdView4.getTextContent() + owner.pwdView5.getTextContent() + owner.pwdView6.getTextContent();
        // The stored password is the hash of the digits with a fixed suffix
        String inputPasswordFinal = HashUtil.hash(owner.inputPassword + "inputCode");
        // The stored hash is read again on every check and is the receiver of equals, so it must
        // be non-null here.
        owner.savedPassword = AppPreferences.getNumberPwd(owner.getActivity());
        if (owner.savedPassword.equals(inputPasswordFinal)) {
            Intent intent = TitleBarFragmentActivity.createIntent(owner.getActivity(), owner.getActivity().getString(R.string.security_setting_number), null,
                    SettingNumberPasswordFragment.class);
            owner.getActivity().startActivity(intent);
            // Finishing the activity removes the verify screen, so going back from the new screen
            // does not land on it.
            owner.getActivity().finish();
        } else {
            owner.mErrorNum++;
            // With maxErrorNum at 5, the fifth miss (mErrorNum 5) ends the session, clears the
            // number password, opens login and finishes the activity. The prompt update below
            // still runs.
            if (owner.mErrorNum >= owner.maxErrorNum) {
                SessionHelper.logout(owner.getContext());
                EventBus.getDefault().post(new LogoutEvent());
                LoginFragment.startWithPhone(owner.getActivity(), owner.account);
                AppPreferences.clearNumberPwd(owner.getActivity());
                ToastUtil.show(owner.getString(R.string.security_password_error) + owner.maxErrorNum + owner.getString(R.string.security_password_frequency), owner.getContext());
                owner.getActivity().finish();
            }
            owner.promptView.setVisibility(View.VISIBLE);
            owner.promptView.setTextColor(owner.getResources().getColor(R.color.color_red53));
            owner.promptView.setText(owner.getContext().getString(R.string.security_gesture_password_error) + owner.mErrorNum + owner.getContext().getString(R.string.security_gesture_error_frequency));
            Animation shake = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.shake);
            owner.promptView.startAnimation(shake);
            owner.clearText();
        }
    }
}
