/*
 * First step of changing the gesture password: the user redraws the current pattern on a gesture
 * view that is given the stored value from preferences. Results go to ModifyGestureListener, which
 * reads tipView, gestureView, mErrorNum, maxErrorNum and account directly, so these fields are
 * package-private. The forget link is hidden on this screen. A LoginBeanHolder event clears the
 * stored gesture data and opens the main activity.
 */
package com.dorsario.lock.setting.securitysetting.gesture.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.event.EventBus;
import app.lib.core.util.PasswordCrypto;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.setting.securitysetting.gesture.view.GestureContentView;
import com.dorsario.tjjrj.R;

public class ModifyGesturePasswordFragment extends BaseFragment implements View.OnClickListener {

    TextView tipView;
    GestureContentView gestureView;
    /**
     * Wrong attempts allowed before ModifyGestureListener forces a logout; mErrorNum counts up
     * from 0 and is not reset by this fragment.
     */
    int maxErrorNum = 5;
    int mErrorNum;

    private FrameLayout verifyContainer;
    private TextView forgetView;
    String account;
    private String savedPassword;

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.security_modify_gesture),
                null,
                ModifyGesturePasswordFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification_gesture_pwd, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        account = AppPreferences.getUserName(getActivity());
        // The stored user name is encrypted; the decrypted value is kept to prefill the login
        // screen after a logout.
        account = PasswordCrypto.decrypt(account);
        initViews(view);
        // Must run after initViews, because forgetView is only looked up there.
        hideForgetView();
        subscribeEvent(LoginBeanHolder.class, holder->onLogoutEvent(holder));
    }

    public void initViews(View view) {
        tipView = (TextView) view.findViewById(R.id.tv_gesture_verify_tip);
        verifyContainer = (FrameLayout) view.findViewById(R.id.fl_gesture_verify_container);
        forgetView = (TextView) view.findViewById(R.id.tv_number_forget);
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(getString(R.string.security_gesture_verification));

        savedPassword = AppPreferences.getGesturePwd(getActivity());
        // 初始化一个显示各个点的viewGroup
        gestureView = new GestureContentView(getActivity(),
                true, savedPassword, new ModifyGestureListener(this));
        // Built with true and the stored password, whereas setup passes false and an empty string.
        gestureView.setParentView(verifyContainer);
    }

    /**
     * 判断新密码是否有效
     */
    final boolean isValidPassword(String password) {
        // Null, empty and shorter-than-four-character inputs fail: "123" is rejected and "1234" is
        // accepted.
        return !TextUtils.isEmpty(password) && password.length() >= 4;
    }

    private void hideForgetView() {
        forgetView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_number_forget:
                SessionHelper.logout(getContext());
                EventBus.getDefault().post(new LogoutEvent());
                AppPreferences.clearGesturePwd(getActivity());
                AppPreferences.clearGestureDrawLine(getActivity());
                LoginFragment.startWithPhone(getActivity(), account);
                getActivity().finish();
                break;
        }
    }

    /**
     * Clears the stored gesture data before opening MainActivity; this screen is not finished
     * here.
     */
    private void onLogoutEvent(LoginBeanHolder holder) {
        AppPreferences.clearGesturePwd(getActivity());
        AppPreferences.clearGestureDrawLine(getActivity());
        startActivity(new Intent(getActivity(), MainActivity.class));
    }
}
