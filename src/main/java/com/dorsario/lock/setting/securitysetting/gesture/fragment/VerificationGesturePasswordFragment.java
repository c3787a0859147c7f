/*
 * Full-screen check of the gesture password, started through CommonFragmentActivity with optional
 * arguments. An Intent stored under "extra.actions" is read from the arguments into mIntent, and
 * the gesture view is built with the stored password and a GestureVerifyListener for this
 * fragment. The back key is consumed, and the forget link logs out and opens login. A
 * LoginBeanHolder event clears the gesture data, opens the main activity and finishes this one.
 * Destroying the fragment sets the application's verify-disabled flag to false.
 */
package com.dorsario.lock.setting.securitysetting.gesture.fragment;

import android.app.Activity;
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

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.setting.securitysetting.gesture.view.GestureContentView;
import com.dorsario.tjjrj.R;

/**
 * 手势密码验证界面.。
 */
public class VerificationGesturePasswordFragment extends BaseFragment implements View.OnClickListener,
    BackPressHandler {

    GestureContentView gestureView;
    TextView tipView;
    /**
     * Limit of wrong attempts, with mErrorNum counting them; both are package-private, as is
     * mIntent, so other classes in this package can reach them.
     */
    int maxErrorNum = 5;
    int mErrorNum;
    private FrameLayout verifyContainer;
    private TextView forgetView;
    String account;
    private String savedPassword;
    Intent mIntent;

    private void bindForgetListener() {
        forgetView.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification_gesture_pwd, null);
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, whichever way the screen closes.
        TerminusApplication.getInstance().setVerifyDisabled(false);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        account = AppPreferences.getUserName(getActivity());
        account = PasswordCrypto.decrypt(account);

        Bundle extras = getArguments();
        if (extras != null) {
            // Missing arguments or a missing key leave mIntent null, which the log line below
            // reports as "null".
            mIntent = extras.getParcelable("extra.actions");
        }
        LogUtil.i("MainActivity", mIntent == null ? "null" : mIntent.getAction());
        initViews(view);
        bindForgetListener();
        subscribeEvent(LoginBeanHolder.class, holder->onLogoutEvent(holder));
    }

    private void onLogoutEvent(LoginBeanHolder holder) {
        AppPreferences.clearGesturePwd(getActivity());
        AppPreferences.clearGestureDrawLine(getActivity());
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    public void initViews(View view) {
        tipView = (TextView) view.findViewById(R.id.tv_gesture_verify_tip);
        verifyContainer = (FrameLayout) view.findViewById(R.id.fl_gesture_verify_container);
        forgetView = (TextView) view.findViewById(R.id.tv_number_forget);
        savedPassword = AppPreferences.getGesturePwd(getActivity());
        // 初始化一个显示各个点的viewGroup
        gestureView = new GestureContentView(getActivity(),
            true, savedPassword, new GestureVerifyListener(this));
        gestureView.setParentView(verifyContainer);
    }

    /**
     * 判断新密码是否有效
     */
    final boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 4;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_number_forget:
                // Unlike onLogoutEvent, this path does not finish the activity itself.
                SessionHelper.logout(getContext());
                EventBus.getDefault().post(new LogoutEvent());
                AppPreferences.clearGesturePwd(getActivity());
                AppPreferences.clearGestureDrawLine(getActivity());
                LoginFragment.startWithPhone(getActivity(), account);
                break;
        }
    }

    public static void start(Context context, Bundle args) {
        Intent intent = CommonFragmentActivity.createIntent(context, "VerificationGesturePasswordFragment",
            args,
            VerificationGesturePasswordFragment.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; setFlags
        // replaces any flags the created intent already had.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }


    /**
     * Same intent as start, but the caller must be an Activity to receive the result, so no task
     * flag is added.
     */
    public static void startForResult(Activity activity, Bundle args, int requestCode) {
        Intent intent = CommonFragmentActivity.createIntent(activity, "VerificationGesturePasswordFragment",
            args,
            VerificationGesturePasswordFragment.class);
        activity.startActivityForResult(intent, requestCode);
    }

    // 拦截返回键事件
    @Override
    public boolean handleBackPress() {
        // Always true, so every back press is reported as handled.
        return true;
    }
}
