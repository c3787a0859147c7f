/*
 * Runs the first registration step: the user picks a country code, enters a phone number, asks the
 * server for an SMS verification code and submits that code for a server check. Every keystroke in
 * either input passes through afterTextChanged into updateButtonState, which enables the send-code
 * and submit buttons. A successful send starts a 60-tick Rx countdown that holds the send button
 * disabled through the shared canSendCode flag. A successful check opens RegisterPasswordFragment
 * with the phone, country code and code. onViewCreated binds every view and the API service, so it
 * must run before any handler.
 */
package com.dorsario.lock.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.login.bean.KeyboardLayoutHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;
import app.common.ui.toast.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * The fragment is the text watcher for both inputs and the click listener for the country code,
 * send-code and submit views.
 */
public class RegisterLiteFragment extends BaseFragment implements TextWatcher,View.OnClickListener {

    private Button submitButton;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private TextView countryCodeText;
    private LockApiService2 accountService;
    private RelativeLayout titleBar;
    private String mCountryCode;
    private String[] countryCodes;
    private TextView privacyText;
    /**
     * False while a countdown runs, so updateButtonState and onActivityResult cannot re-enable the
     * send button before the countdown ends.
     */
    private boolean canSendCode = true;
    /**
     * Kept so resetCountdown can stop the ticks early, for example after a failed request.
     */
    private Subscription countdownSubscription;
    /**
     * These three are refreshed from the inputs and the arguments on every click in onClick.
     */
    private String username;
    private String verifyCode;
    private String type;

    private View rootView;

    /**
     * Unsubscribing first stops a running countdown from overwriting the label that is restored
     * below.
     */
    private void resetCountdown() {
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }

        canSendCode = true;
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(R.string.get_verify));
    }

    /**
     * For country code "86" the phone must have at least 11 characters, otherwise both buttons are
     * disabled. For any other code a non-empty phone is enough. Submit also needs a code of at
     * least 6 characters. For example, "86" with phone "13800000000" and code "12345" enables send
     * only, and a sixth code digit enables submit.
     */
    private void updateButtonState() {
        if ("86".equals(mCountryCode) && phoneInput.getEditableText().toString().length() >= 11) {
            if (canSendCode) {
                sendCodeButton.setEnabled(true);
            }
            submitButton.setEnabled(!TextUtils.isEmpty(phoneInput.getEditableText()) && (codeInput.getEditableText().toString().length() > 5)
                    && phoneInput.getEditableText().toString().length() >= 11);
            submitButton.setClickable(!TextUtils.isEmpty(phoneInput.getEditableText()) && (codeInput.getEditableText().toString().length() > 5)
                    && phoneInput.getEditableText().toString().length() >= 11);
        } else {
            if (!"86".equals(mCountryCode)) {
                if (canSendCode) {
                    sendCodeButton.setEnabled(true);
                }
                submitButton.setEnabled(!TextUtils.isEmpty(phoneInput.getEditableText()) && (codeInput.getEditableText().toString().length() > 5));
                submitButton.setClickable(!TextUtils.isEmpty(phoneInput.getEditableText()) && (codeInput.getEditableText().toString().length() > 5));
            }else{
                // Only setEnabled is called here, so the clickable flag keeps whatever value was
                // last set.
                sendCodeButton.setEnabled(false);
                submitButton.setEnabled(false);
            }
        }
    }

    private void openPasswordPage() {
        // Request code 0 makes RegisterPasswordFragment take its register path rather than its
        // password reset path, which needs 10.
        RegisterPasswordFragment.launch(getContext(), username, mCountryCode, verifyCode, 0);
    }

    /**
     * interval(0, 1 s) ticks 0, 1, 2 and so on, with the first tick at once. Tick 0 shows 60 and
     * tick 59 shows 1. Tick 60 calls resetCountdown, which also unsubscribes, so the button is
     * locked for about 60 seconds.
     */
    private void startCountdown() {
        countdownSubscription = executeUITask(Observable.interval(0, 1, TimeUnit.SECONDS),
                (i) -> {
                    if (i == 60) {
                        resetCountdown();
                    } else {
                        canSendCode = false;
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setText(String.format(getString(R.string.left_time_second), 60 - i.intValue()));
                    }
                }, (e) -> onCodeRequestError(e));
    }


    /**
     * The type string is passed unchanged to the server in both the send-code and check-code
     * requests.
     */
    public static void launch(Context context, String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        context.startActivity(CommonFragmentActivity.createIntent(context, null, args, RegisterLiteFragment.class));
    }

    /**
     * Any error in the countdown stream reports it and unlocks the send button.
     */
    private void onCodeRequestError(Throwable e) {
        defaultRetrofitErrorHandle(e);
        resetCountdown();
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

    /**
     * Request code 61 matches the one passed to CountryCodeFragment.startForResult in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 61) {
            // The picked bean is shown, used for later requests and saved, so the next
            // onViewCreated starts with the same country code.
            CountryCodeBean bean = data.getParcelableExtra("country.bean");
            countryCodeText.setText("+" + bean.countryCode);
            mCountryCode = bean.countryCode;
            AppPreferences.setCountryCodeBean(getContext(), bean);
            // Applies the same button rules as updateButtonState, because changing the country can
            // change whether the 11-character phone rule applies.
            if ("86".equals(mCountryCode) && phoneInput.getEditableText().toString().length() >= 11) {
                if (canSendCode) {
                    sendCodeButton.setEnabled(true);
                }
                submitButton.setEnabled(!TextUtils.isEmpty(codeInput.getEditableText().toString()) && (codeInput.getEditableText().toString().length() > 5)
                        && phoneInput.getEditableText().toString().length() >= 11);
                submitButton.setClickable(!TextUtils.isEmpty(codeInput.getEditableText().toString()) && (codeInput.getEditableText().toString().length() > 5)
                        && phoneInput.getEditableText().toString().length() >= 11);
            } else {
                if (!"86".equals(mCountryCode)) {
                    if (canSendCode) {
                        sendCodeButton.setEnabled(true);
                    }
                    submitButton.setEnabled(!TextUtils.isEmpty(codeInput.getEditableText().toString()) && (codeInput.getEditableText().toString().length() > 5));
                    submitButton.setClickable(!TextUtils.isEmpty(codeInput.getEditableText().toString()) && (codeInput.getEditableText().toString().length() > 5));
                } else {
                    sendCodeButton.setEnabled(false);
                    submitButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so every request uses the text shown at click time.
        username = phoneInput.getEditableText().toString();
        verifyCode = codeInput.getEditableText().toString();
        type = getArguments().getString("type");
        switch (v.getId()) {
            case R.id.tv_country_code:
                CountryCodeFragment.startForResult(this, 61);
                break;
            case R.id.tv_ver_code: {
                requestVerifyCode(username, type);
                break;
            }
            case R.id.btn_login:
                submitRegistration(username, verifyCode, type);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_registerlite, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This mode pans the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtils.setStatusBarStyle(getActivity(), true, true, R.color.ease_transparent);

        // Starts from the saved country code, which onActivityResult replaces when the user picks
        // another one.
        mCountryCode = AppPreferences.getCountryCodeBean(getContext()).countryCode;
        countryCodes = getResources().getStringArray(R.array.country_code);
        titleBar = (RelativeLayout) view.findViewById(R.id.titlebar);
        titleBar.setBackgroundColor(0);
        // Tapping the title bar opens the login screen.
        titleBar.setOnClickListener((v) -> {
            LoginFragment.start(getContext());
        });
        phoneInput = (EditText) view.findViewById(R.id.et_username);
        phoneInput.setFocusable(true);
        phoneInput.requestFocus();
        codeInput = (EditText) view.findViewById(R.id.et_code);
        submitButton = (Button) view.findViewById(R.id.btn_login);
        privacyText = (TextView)view.findViewById(R.id.tv_user_privacy);
        privacyText.setText(MiscUtils.agreeUserPrivacySpan(getActivity()));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        countryCodeText = (TextView) view.findViewById(R.id.tv_country_code);
        sendCodeButton = (TextView) view.findViewById(R.id.tv_ver_code);
        sendCodeButton.setOnClickListener(this);
        codeInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        // Starts disabled; only the text watcher enables it once the inputs pass
        // updateButtonState's rules.
        submitButton.setEnabled(false);
        submitButton.setClickable(false);
        accountService = ApiClient.getInstance().getHomeApi();

        countryCodeText.setText("+" + mCountryCode);
        KeyboardLayoutHelper.attach(rootView, submitButton);
    }

    public Observable<ApiResponse<String>> buildVerifyCodeRequest(String phone, String type) {
        // Reads mCountryCode at call time, so a country picked after the view was created is used.
        return accountService.sendSmsCode(phone, mCountryCode, type);
    }

    /**
     * An empty phone shows a toast and sends nothing.
     */
    public void requestVerifyCode(String phone, String type) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getString(R.string.login_phone_number_must_not_empty), getContext());
            return;
        }
        if (phone == null) {
            ToastUtil.showToast(getString(R.string.login_phone_number_not_right), getContext());
            return;
        }
        Observable<ApiResponse<String>> request = buildVerifyCodeRequest(phone, type);
        showWaitingProgress();
        // The countdown starts only after the server accepts the request, so a failed send leaves
        // the button usable at once.
        sendRequest(request, (res) -> {
            dismissProgress();
            startCountdown();
            // Focus moves to the code input so the user can type the received SMS code straight
            // away.
            codeInput.setFocusable(true);
            codeInput.setFocusableInTouchMode(true);
            codeInput.requestFocus();
            ToastUtil.showToast(getString(R.string.please_check_code), getContext());
        }, (e) -> {
            resetCountdown();
            defaultRetrofitErrorHandle(e);
        });
    }

    /**
     * Checks the code against the server with the current country code and type; only a successful
     * check opens the password page, and a failure keeps the user on this page.
     */
    private void submitRegistration(String username, String verifyCode, String type) {
        Observable<ApiResponse<String>> request = accountService.checkVerifyCode(
                username, mCountryCode, type, verifyCode);
        sendRequest(request, (res) -> {
            dismissProgress();
            ToastUtil.showToast(getString(R.string.verification_code_validation_success), getContext());
            openPasswordPage();
        }, (e) -> {
            defaultRetrofitErrorHandle(e);
        });
    }
}
