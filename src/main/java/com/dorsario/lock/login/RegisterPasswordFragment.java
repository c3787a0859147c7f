/*
 * Runs the second step after phone verification: it reads the username, country code, verification
 * code and request code from the arguments and asks for a password of at least 6 characters.
 * Request code 10 selects a password reset; any other value, such as the 0 sent by
 * RegisterLiteFragment, registers a new account. Both paths send the password through
 * HashUtil.encrypt together with the verification code and country code. A successful registration
 * saves the username, sets the guide-user-info flag, passes the response to
 * LoginFragment.onLoginSuccess and finishes the activity. A successful reset logs the session out,
 * posts a LogoutEvent, opens the login screen and finishes.
 */
package com.dorsario.lock.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import app.event.EventBus;

import cn.jpush.android.api.JPushInterface;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import rx.Observable;

/**
 * The fragment listens to the password text, to the show-password checkbox and to clicks on the
 * cancel and submit views.
 */
public class RegisterPasswordFragment extends BaseFragment implements TextWatcher, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private EditText passwordInput;
    private Button submitButton;
    private CheckBox showPasswordCheck;
    private LockApiService2 accountService;
    private String username;
    private String verifyCode;
    /**
     * 10 means password reset mode; it changes the submit label, the request sent, and what cancel
     * and back do.
     */
    private int requestCode;
    private ScrollView scrollView;
    private RelativeLayout textLayout;
    private String mCountryCode;
    private TextView privacyText;

    /**
     * The server receives the hash from HashUtil.encrypt, never the typed text, along with the
     * verification code from the previous step.
     */
    private void resetPassword(String account) {
        String password = passwordInput.getEditableText().toString();
        showWaitingProgress();
        Observable<ApiResponse<String>> request = accountService.resetPassword(account, HashUtil.encrypt(password), verifyCode, mCountryCode);
        sendRequest(request, (res) -> {
            dismissProgress();
            ToastUtil.showToast(getString(R.string.security_password_reset_new_ok), getContext());
            //登出
            SessionHelper.logout(getContext());
            // The event is posted after the local logout, and then the login screen replaces this
            // activity.
            EventBus.getDefault().post(new LogoutEvent());
            LoginFragment.start(getContext());
            getActivity().finish();
        }, (e) -> {
            dismissProgress();
            defaultRetrofitErrorHandle(e);
        });

    }

    /**
     * Counts characters only: "12345" keeps submit disabled, and "123456" enables it.
     */
    private void updateButtonState() {
        if (passwordInput.getEditableText().length() >= 6) {
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        } else {
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
        }
    }

    /**
     * Also sends this device's JPush registration ID with the new account.
     */
    private void registerAccount(String account) {
        String password = passwordInput.getEditableText().toString();
        showWaitingProgress();
        Observable<ApiResponse<LoginBean>> request = accountService.register(account,
                HashUtil.encrypt(password),
                verifyCode, mCountryCode, JPushInterface.getRegistrationID(getContext()));

        sendRequest(request, (res) -> {
            dismissProgress();
            AppPreferences.setUserName(getContext(), account);
            AppPreferences.setGuideUserInfo(getContext(), true);
            // The register response is handled by LoginFragment.onLoginSuccess, so a new account
            // ends up signed in like a normal login.
            LoginFragment.onLoginSuccess(RegisterPasswordFragment.this, res);
            getActivity().finish();

        });

    }


    /**
     * Everything passes through the fragment arguments, which onViewCreated reads back into
     * fields.
     */
    public static void launch(Context context, String username, String countryCode, String verifyCode, int requestCode) {
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("countryCode", countryCode);
        args.putString("verifyCode", verifyCode);
        args.putInt("requestCode", requestCode);
        context.startActivity(CommonFragmentActivity.createIntent(context, null, args, RegisterPasswordFragment.class));
    }

    /**
     * A global layout listener runs on every layout pass of the root, including the resize that
     * ADJUST_RESIZE causes when the keyboard opens or closes.
     */
    private void keepInputVisible(final View root, final View loginPanel) {
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new RegisterPasswordLayoutListener(this, loginPanel, root));

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_view_password:
                if (isChecked) {
                    // Adding the visible-password variation shows the text; removing it masks the
                    // text again, and the eye icon changes to match.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPasswordCheck.setButtonDrawable(R.drawable.ic_open_see);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordCheck.setButtonDrawable(R.drawable.ic_see_password3);
                }

                String password = passwordInput.getEditableText().toString();
                // Changing the input type can move the cursor, so it is put back at the end; this
                // is skipped when the field is empty.
                if (password.length() > 0) {
                    passwordInput.setSelection(password.length());
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // In reset mode, cancel reopens the verify screen with type "2" for the same
                // account before this one closes.
                if (requestCode == 10) {
                    RegisterVerifyFragment.startVerifyForResult(getActivity(), requestCode, "2", username, mCountryCode);
                }
                getActivity().finish();
                break;
            case R.id.btn_login:
                if (requestCode == 10) {
                    resetPassword(username);
                } else {
                    registerAccount(username);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before inflating; it replaces the pan mode RegisterLiteFragment sets, because the
        // soft input mode applies to the whole window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return inflater.inflate(R.layout.fragment_password_register, container, false);
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in reset mode behaves like cancel. The method reports every key and action as
        // handled, including keys other than back.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            if (requestCode == 10) {
                RegisterVerifyFragment.startVerifyForResult(getActivity(), requestCode, "2", username, mCountryCode);
            }
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read before any listener is attached, so handlers always see the
        // values from the previous step.
        requestCode = getArguments().getInt("requestCode");
        accountService = ApiClient.getInstance().getHomeApi();

        username = getArguments().getString("username");
        mCountryCode = getArguments().getString("countryCode");
        verifyCode = getArguments().getString("verifyCode");
        passwordInput = (EditText) view.findViewById(R.id.et_username);
        passwordInput.addTextChangedListener(this);
        showPasswordCheck = (CheckBox) view.findViewById(R.id.cb_view_password);
        submitButton = (Button) view.findViewById(R.id.btn_login);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_cancel)).getPaint().setFakeBoldText(true);
        privacyText = (TextView)view.findViewById(R.id.tv_user_privacy);
        privacyText.setText(MiscUtils.agreeUserPrivacySpan(getActivity()));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        textLayout = (RelativeLayout) view.findViewById(R.id.ll_text);
        scrollView = (ScrollView) view.findViewById(R.id.login_scrollview);
        // The label shows which path submit will take: login for a reset, register otherwise.
        if (requestCode == 10) {
            submitButton.setText(getString(R.string.login));
        } else {
            submitButton.setText(getString(R.string.register));
        }
        // Keeps the text panel in view inside the scroll view while the keyboard changes the
        // layout.
        keepInputVisible(scrollView, textLayout);
        showPasswordCheck.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
        // Starts disabled; afterTextChanged enables it once the password reaches 6 characters.
        submitButton.setEnabled(false);
        submitButton.setClickable(false);
    }

}
