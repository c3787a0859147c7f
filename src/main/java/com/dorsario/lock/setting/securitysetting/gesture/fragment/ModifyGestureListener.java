/*
 * Callback for the gesture view on the modify screen; it reads and writes the fragment's
 * package-private fields. A matching pattern opens gesture setup and closes this screen. A pattern
 * shorter than four characters only shows a hint. A longer wrong one raises the fragment's error
 * count, and reaching maxErrorNum logs the user out, clears the stored gesture data and opens
 * login with the saved account.
 */
package com.dorsario.lock.setting.securitysetting.gesture.fragment;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.setting.securitysetting.gesture.view.GestureDrawline;
import com.dorsario.tjjrj.R;

class ModifyGestureListener implements GestureDrawline.GestureCallback {
    final ModifyGesturePasswordFragment fragment;

    ModifyGestureListener(ModifyGesturePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.gestureView.resetAfter(0);
        // Setup is started as a plain activity, not for result, and this screen finishes, so the
        // new pattern is entered on a separate screen.
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getActivity(),
            fragment.getActivity().getString(R.string.security_setting_gesture),
            null,
            SettingGesturePasswordFragment.class);
        fragment.getActivity().startActivity(intent);
        fragment.getActivity().finish();
    }

    @Override
    public void onFailure(String password) {
        if (!fragment.isValidPassword(password)) {
            fragment.tipView.setTextColor(fragment.getResources().getColor(R.color.color_red53));
            fragment.tipView.setText(R.string.security_number_gesture_four);
            // Too-short input resets at once and does not count toward the error limit.
            fragment.gestureView.resetAfter(0);
        } else {
            fragment.mErrorNum++;
            // With maxErrorNum at 5, the fifth wrong pattern makes mErrorNum 5 and takes the
            // logout path.
            if (fragment.mErrorNum >= fragment.maxErrorNum) {
                SessionHelper.logout(fragment.getContext());
                EventBus.getDefault().post(new LogoutEvent());
                LoginFragment.startWithPhone(fragment.getActivity(), fragment.account);
                AppPreferences.clearGesturePwd(fragment.getActivity());
                AppPreferences.clearGestureDrawLine(fragment.getActivity());
                ToastUtil.show(fragment.getString(R.string.security_password_error) + fragment.maxErrorNum + fragment.getString(R.string.security_password_frequency), fragment.getContext());
                fragment.getActivity().finish();
            }
            //尝试重置密码
            fragment.gestureView.resetAfter(1300);
            fragment.tipView.setVisibility(View.VISIBLE);
            fragment.tipView.setTextColor(fragment.getResources().getColor(R.color.color_red53));
            // The tip shows the running count: after the second miss it reads the error text, then
            // 2, then the frequency text.
            fragment.tipView.setText(fragment.getContext().getString(R.string.security_gesture_password_error) + fragment.mErrorNum
                + fragment.getContext().getString(R.string.security_gesture_error_frequency));
            Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.shake);
            fragment.tipView.startAnimation(animation);
        }
    }
}
