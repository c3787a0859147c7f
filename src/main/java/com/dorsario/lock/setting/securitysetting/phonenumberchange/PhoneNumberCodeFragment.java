/*
 * Second step of changing the account phone: it sends an SMS code to the new number and then
 * submits the switch. The new phone, the current password and the country code arrive as arguments
 * from PhoneNumberChangeFragment, and initViews reads them before any request. The code button
 * runs the same 60-second countdown as the password screen, held in countdownSubscription. A
 * successful switch clears the session, saves the new phone as the stored user name, posts a
 * LogoutEvent and opens login, then finishes this host.
 */
package com.dorsario.lock.setting.securitysetting.phonenumberchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.event.EventBus;
import app.lib.core.util.PasswordCrypto;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;

public class PhoneNumberCodeFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher {
    private HaloButton nextButton;
    private EditText codeEditText;
    private Button requestCodeButton;
    private String phoneNumber;
    private TextView verifyCodeTextView;
    private LockApiService2 apiService;
    private Subscription countdownSubscription;

    private Pattern phonePattern = Pattern.compile("^[1][3578][0-9]{9}$");
    private String mPhone;
    private String mCountryCode;

    /**
     * Packs the new phone (passed as username), the plain password and the country code into the
     * arguments under "phone", "password" and "countryCode". initViews and confirmPhoneChange read
     * them back by these keys.
     */
    public static void launch(Context context, String username, String
            password,String countryCode) {
        Bundle args = new Bundle();
        args.putString("phone", username);
        args.putString("password", password);
        args.putString("countryCode", countryCode);
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string
                        .security_phone_change),
                args, PhoneNumberCodeFragment.class);
        context.startActivity(intent);
    }

    /**
     * Stops any live countdown, dismisses progress and re-enables the button. It is used both when
     * the countdown ends and when the code request fails.
     */
    private void resetRequestButton() {
        dismissProgress();
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        requestCodeButton.setText(R.string.obtain_once_again);
        requestCodeButton.setEnabled(true);
    }

    private void requestVerifyCode(String username) {
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(getString(R.string.login_phone_number_must_not_empty), getContext());
            return;
        }
        requestCodeButton.setEnabled(false);
        // Tick 0 shows 60, tick 59 shows 1 and tick 60 calls resetRequestButton, so the button
        // stays locked for a full minute unless the request fails first.
        countdownSubscription = executeUITask(Observable.interval(0L, 1L,
                TimeUnit.SECONDS), aLong -> {
            final int count = 60;
            if (aLong == count) {
                resetRequestButton();
            } else {
                requestCodeButton.setText(String.format(getString(R.string.left_time), (int) (count -
                        aLong)));
            }
        }, null);
        // The code goes to the new phone, with the country code taken from the arguments.
        final Observable observable = apiService.sendSwitchUserCode(username, mCountryCode);
        showWaitingProgress();
        sendRequest(observable, response -> {
            dismissProgress();
            ToastUtil.show(getString(R.string.please_check_code), getContext());
        }, throwable -> {
            resetRequestButton();
            defaultRetrofitErrorHandle(throwable);
        });
    }

    private void confirmPhoneChange(String username) {
        // The old number comes from the session and the new one from the arguments. The password
        // is hashed before sending, and the code goes as typed.
        String currentPhone = SessionHelper.getCurrentPhone(getContext());
        String password = this.getArguments().getString("password");
        String code = codeEditText.getEditableText().toString();
        final String phone = username;
        showWaitingProgress();
        sendRequest(apiService.switchAccount(currentPhone,  phone, HashUtil
                .hash(password), code, mCountryCode), response -> {
            dismissProgress();
            ToastUtil.show(PhoneNumberCodeFragment.this.getString(R.string
                    .phone_reset_successful_please_re_login), getContext());
            //退出登陆
            SessionHelper.logout(getContext());
            // Written after logout, the new phone becomes the saved user name.
            AppPreferences.setUserName(getActivity(), phone);
            EventBus.getDefault().post(new LogoutEvent());
            // 61 is passed as the request code, and this host is finished right after.
            LoginFragment.startActivityForResult(getActivity(), 61);
            getActivity().finish();

        }, throwable -> {
            dismissProgress();
            defaultRetrofitErrorHandle(throwable);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Affects the whole host window: the keyboard neither resizes nor pans the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return inflater.inflate(R.layout.fragment_phone_number_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registers goToMainActivity for LoginBeanHolder events through the base class.
        subscribeEvent(LoginBeanHolder.class,
                bean -> goToMainActivity(bean));
    }

    /**
     * Goes to the main activity.
     *
     * @param bean the bean
     */
    private void goToMainActivity(LoginBeanHolder bean) {
        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = codeEditText.getEditableText().toString();
        // Only a non-empty code is needed; the phone and password were fixed in the earlier step.
        nextButton.setEnabled(!TextUtils.isEmpty(code));
    }

    public void initViews(View view) {
        nextButton = (HaloButton) view.findViewById(R.id.btn_request_verify_code_next);
        nextButton.setEnabled(false);
        nextButton.setStatus(0);
        requestCodeButton = (Button) view.findViewById(R.id.btn_request_verify_code);
        codeEditText = (EditText) view.findViewById(R.id.et_request_verify_code);
        verifyCodeTextView = (TextView) view.findViewById(R.id.tv_Verify_Code);
        // Requires the arguments set by launch; the phone and country code are read once here and
        // used by every later request.
        phoneNumber = getArguments().getString("phone");
        mCountryCode = getArguments().getString("countryCode");
        verifyCodeTextView.setText(getString(R.string.security_phone_change_iverify_code) +
                PasswordCrypto.maskPhone(phoneNumber) + getString(R.string
                .security_phone_iverify_code));
        mPhone = PasswordCrypto.maskPhone(phoneNumber);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        requestCodeButton.setOnClickListener(this);
        codeEditText.addTextChangedListener(this);
        // Both request methods use apiService, which is first set here.
        apiService = ApiClient.getInstance().getHomeApi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_request_verify_code:
                requestVerifyCode(phoneNumber);
                break;
            case R.id.btn_request_verify_code_next:
                confirmPhoneChange(phoneNumber);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
