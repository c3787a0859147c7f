/*
 * Drives the two-step entry of a new gesture: the first valid pattern is remembered, and the
 * second must match it before it is hashed and saved. Every drawn pattern arrives through
 * onFailure, and onSuccess does nothing.
 */
package com.dorsario.lock.setting.securitysetting.gesture.fragment;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.setting.securitysetting.gesture.view.GestureDrawline;
import com.dorsario.tjjrj.R;

class SettingGestureListener implements GestureDrawline.GestureCallback {
    final SettingGesturePasswordFragment fragment;

    SettingGestureListener(SettingGesturePasswordFragment owner) {
        fragment = owner;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure(String s) {
        // Short input returns before firstInput changes, so the user stays on the same step.
        if (!fragment.isValidPassword(s)) {
            fragment.tipView.setTextColor(fragment.getResources().getColor(R.color.color_red53));
            fragment.tipView.setText(R.string.security_number_gesture_four);
            fragment.gestureView.resetAfter(0);
            return;
        }
        if (fragment.firstInput) {
            fragment.firstPassword = s;
            fragment.setIndicatorPath(s);
            fragment.gestureView.resetAfter(0);
            fragment.mReset.setClickable(true);
            fragment.tipView.setText(fragment.getString(R.string.security_gesture_pattern_again));
            fragment.mReset.setText(fragment.getString(R.string.security_setting_gesture_reset));
        } else if (s.equals(fragment.firstPassword)) {
            fragment.gestureView.resetAfter(0);
            String pwd = HashUtil.digest(s + "inputCode");
            AppPreferences.setGesturePwd(fragment.getActivity(), pwd);
            AppPreferences.clearNumberPwd(fragment.getActivity());
            ToastUtil.show(fragment.getString(R.string.security_number_success), fragment.getActivity());
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
        } else {
            fragment.tipView.setTextColor(fragment.getResources().getColor(R.color.color_red53));
            fragment.tipView.setText(R.string.security_number_not_equals);
            Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.shake);
            fragment.tipView.startAnimation(animation);
            // firstPassword is kept, so each further attempt is compared with the same first
            // pattern.
            fragment.gestureView.resetAfter(1300);
        }
        // Reached by every valid input, so after the first pattern all later ones go to the
        // comparison branches until a reset click sets firstInput again.
        fragment.firstInput = false;
    }
}
