/*
 * Handles the result of a drawn gesture on the verification screen, using the owning fragment's
 * views, arguments and counters. A match resets the pad at once and may open the main screen,
 * depending on the fragment arguments. It then returns RESULT_OK with the owner's intent and
 * finishes the activity. A mismatch of valid length raises the owner's error count, and reaching
 * the limit logs the user out and sends them to login.
 */
package com.dorsario.lock.setting.securitysetting.gesture.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.event.GestureLockoutEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.setting.securitysetting.gesture.view.GestureDrawline;
import com.dorsario.lock.util2.DeepLinks;
import com.dorsario.tjjrj.R;

class GestureVerifyListener implements GestureDrawline.GestureCallback {

    final VerificationGesturePasswordFragment owner;

    GestureVerifyListener(VerificationGesturePasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.gestureView.resetAfter(0);
        Bundle bundle = owner.getArguments();
        if (bundle != null) {
            // The back flag is checked first, so when both flags are set only MainActivity is
            // started.
            if (bundle.getBoolean("extra.is.back", false)) {
                owner.startActivity(new Intent(owner.getActivity(), MainActivity.class));
            } else if (bundle.getBoolean("extra.is_kicked", false)) {
                DeepLinks.openMainTab(owner.getActivity(), 3);
            }
        }
        // This runs whether or not arguments exist, so a successful match always closes this
        // activity with RESULT_OK.
        owner.getActivity().setResult(Activity.RESULT_OK, owner.mIntent);
        owner.getActivity().finish();
        TerminusApplication.getInstance().clearLastBackgroundTime();
    }

    @Override
    public void onFailure(String password) {
        // A pattern rejected here does not count as an attempt: the tip turns red and the pad
        // clears at once, with no error display.
        if (!owner.isValidPassword(password)) {
            //绘制图案过短
            owner.tipView.setTextColor(owner.getResources().getColor(R.color.color_red53));
            owner.tipView.setText(R.string.security_number_gesture_four);
            owner.gestureView.resetAfter(0);
        } else {
            owner.mErrorNum++;
            // If maxErrorNum is 5, the fifth wrong pattern of valid length triggers the lockout.
            // The stored gesture and its draw-line preference are wiped before login opens with
            // the saved account.
            if (owner.mErrorNum >= owner.maxErrorNum) {
                //退出重新登录
                SessionHelper.logout(owner.getContext());
                EventBus.getDefault().post(new GestureLockoutEvent());
                AppPreferences.clearGesturePwd(owner.getActivity());
                AppPreferences.clearGestureDrawLine(owner.getActivity());
                LoginFragment.startWithPhone(owner.getActivity(), owner.account);
                ToastUtil.show(owner.getString(R.string.security_password_error) + owner.maxErrorNum + owner.getString(R.string.security_password_frequency), owner.getContext());
            }
            // This also runs after a lockout. The 1300 ms delay keeps the failed path shown in
            // error form, with touch blocked, until the pad resets.
            owner.gestureView.resetAfter(1300);
            owner.tipView.setTextColor(owner.getResources().getColor(R.color.color_red53));
            owner.tipView.setText(owner.getContext().getString(R.string.security_gesture_password_error) + owner.mErrorNum + owner.getContext().getString(R.string.security_gesture_error_frequency));
            // 左右移动动画
            Animation shakeAnimation = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.shake);
            owner.tipView.startAnimation(shakeAnimation);
        }
    }

}
