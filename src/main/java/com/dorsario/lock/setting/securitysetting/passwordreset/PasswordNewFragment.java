/*
 * Lets the signed-in user set a new password with an SMS code. The account is the session's
 * current phone: a code is requested for it, then the code and the new password go to the reset
 * request. The code button runs a 60-second countdown held in countdownSubscription, which the
 * tick handler, the error path and resetRequestButton all touch. A successful reset logs the
 * session out, posts a LogoutEvent and opens the login screen, and a later LoginBeanHolder event
 * moves on to the main activity.
 */
package com.dorsario.lock.setting.securitysetting.passwordreset;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.event.EventBus;
import app.lib.core.util.PasswordCrypto;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBUser;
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

/**
 * Acts as its own click, checkbox and text listener, so each callback below either switches on the
 * view id or reads both fields itself rather than using its arguments.
 */
public class PasswordNewFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    private HaloButton nextButton;
    private CheckBox viewPasswordCheckBox;
    private TextView verifyCodeTextView;
    private EditText codeEditText;
    private Button requestCodeButton;
    private String username;
    private EditText newPasswordEditText;
    private String maskedPhone;
    private LockApiService2 apiService;
    /**
     * Holds the running countdown so resetRequestButton can stop it; null until the first code
     * request.
     */
    private Subscription countdownSubscription;

    private Pattern phonePattern = Pattern.compile("^[1][3578][0-9]{9}$");

    /**
     * Opens this fragment in a title-bar host with no arguments; the account is read from the
     * session in onViewCreated, not passed in.
     */
    public static void launch(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R
                .string.security_password_reset), null, PasswordNewFragment.class);
        context.startActivity(intent);
    }


    /**
     * Returns the request button to its idle state. It is reached both from the 60th countdown
     * tick and from a failed SMS request, so it stops the countdown if it is still live and also
     * dismisses the progress dialog.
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
        // An empty phone shows a toast and sends nothing, and the button stays enabled.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(getString(R.string.login_phone_number_must_not_empty), getContext());
            return;
        }
        // Disabled before the countdown starts so repeated taps cannot send more codes while one
        // is pending.
        requestCodeButton.setEnabled(false);
        // interval emits 0, 1, 2 and so on, one second apart, starting at once. Tick 0 shows 60,
        // tick 59 shows 1 and tick 60 resets the button, so the button stays locked for a full
        // minute.
        countdownSubscription = executeUITask(Observable.interval(0L, 1L, TimeUnit
                .SECONDS), aLong -> {
            final int count = 60;
            if (aLong == count) {
                resetRequestButton();
            } else {
                requestCodeButton.setText(String.format(getString(R.string.left_time), (int) (count -
                        aLong)));
            }
        }, null);
        final Observable observable = apiService.sendSmsCode(username, AppPreferences
                .getCountryCodeBean(getContext()).countryCode, "2");
        showWaitingProgress();
        // On success only the progress is dismissed and the countdown keeps running, so the button
        // stays locked until it ends. On failure the countdown is cancelled at once so the user
        // can retry.
        sendRequest(observable, response -> {
            dismissProgress();
            ToastUtil.show(getString(R.string.please_check_code), getContext());
        }, throwable -> {
            resetRequestButton();
            defaultRetrofitErrorHandle(throwable);
        });
    }

    private void resetPassword(String username) {
        // The new password is read raw and only its hash is sent; the code is sent as typed. No
        // length check is repeated here, because afterTextChanged enables the next button only for
        // a non-empty code and a password of six or more characters.
        final String newPass = newPasswordEditText.getEditableText().toString();
        showWaitingProgress();
        sendRequest(apiService.resetPassword(username, HashUtil.hash
                (newPass), codeEditText.getEditableText().toString(), AppPreferences
                .getCountryCodeBean(getContext()).countryCode), response -> {
            dismissProgress();
            ToastUtil.show(PasswordNewFragment.this.getString(R.string
                    .password_reset_successful_please_re_login), getContext());
            //退出登陆
            SessionHelper.logout(getContext());
            EventBus.getDefault().post(new LogoutEvent());
            LoginFragment.start(getContext());
        }, throwable -> {
            // Any failure gives the same reset-failed toast; unlike the code request, the error is
            // not passed to defaultRetrofitErrorHandle.
            dismissProgress();
            ToastUtil.show(PasswordNewFragment.this.getString(R.string
                    .security_password_reset_new_no), getActivity());
        });

    }

    /**
    * Goes to the main activity.
    *
    * @param bean the bean
    */
    private void goToMainActivity(LoginBeanHolder bean) {

        // Replaces this screen with the main activity, and finishing the host keeps it off the
        // back stack. The bean is not read.
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies to the whole host window: the soft keyboard neither resizes nor pans the layout
        // while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        View view = inflater.inflate(R.layout.fragment_password_new, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account for both requests is the session's current phone, fixed when the view is
        // created.
        username = SessionHelper.getCurrentPhone(getContext());
        maskedPhone = PasswordCrypto.maskPhone(username);
        initViews(view);
        // Registers goToMainActivity for LoginBeanHolder events through the base class.
        subscribeEvent(LoginBeanHolder.class, this::goToMainActivity);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = codeEditText.getEditableText().toString();
        String newPassword = newPasswordEditText.getEditableText().toString();
        // Both fields must pass: a non-empty code and a password longer than five characters. For
        // example, code "1234" with "abcde" stays disabled, and with "abcdef" it is enabled. Edits
        // in either field run this, since both register this watcher.
        nextButton.setEnabled(!TextUtils.isEmpty(code) && newPassword.length() > 5);
    }

    public void initViews(View view) {
        nextButton = (HaloButton) view.findViewById(R.id.btn_request_verify_code_next);
        nextButton.setEnabled(false);
        nextButton.setStatus(0);
        requestCodeButton = (Button) view.findViewById(R.id.btn_request_verify_code);
        codeEditText = (EditText) view.findViewById(R.id.et_request_verify_code);
        verifyCodeTextView = (TextView) view.findViewById(R.id.tv_Verify_Code);
        newPasswordEditText = (EditText) view.findViewById(R.id.et_pwd_new);
        viewPasswordCheckBox = (CheckBox) view.findViewById(R.id.cb_view_password);
        String currentUserId = SessionHelper.getCurrentUserId(getContext());
        // The first lambda loads the current user's database record; the second receives it and
        // builds the prompt around the masked phone.
        executeUITask(() -> {
            DBUser user = DatabaseManager.getInstance(getContext()).getUserDao().load(currentUserId);
            return user;
        }, user -> {
            String str = getString(R.string.security_phone_change_iverify_code)
                    + MessageStore.getMaskedPhone(user) +
                    getString(R.string.security_phone_iverify_code);

            verifyCodeTextView.setText(str);
        }, null);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        requestCodeButton.setOnClickListener(this);
        viewPasswordCheckBox.setOnCheckedChangeListener(this);
        newPasswordEditText.addTextChangedListener(this);
        codeEditText.addTextChangedListener(this);
        // The request methods use apiService, which is first set here.
        apiService = ApiClient.getInstance().getHomeApi();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_view_password:
                // The checked and unchecked states each set their own input type and eye icon.
                if (isChecked) {
                    newPasswordEditText.setInputType(145);
                    viewPasswordCheckBox.setButtonDrawable(R.drawable.ic_open_see);
                } else {
                    newPasswordEditText.setInputType(129);
                    viewPasswordCheckBox.setButtonDrawable(R.drawable.ic_see_password3);

                }
                // After the input type changes, the cursor is put back at the end of any existing
                // text; an empty field is skipped.
                String string = newPasswordEditText.getEditableText().toString();
                int length = string.length();
                if (length > 0) {
                    newPasswordEditText.setSelection(string.length());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both actions use the session phone captured in onViewCreated.
        switch (v.getId()) {
            case R.id.btn_request_verify_code:
                requestVerifyCode(username);
                break;
            case R.id.btn_request_verify_code_next:
                resetPassword(username);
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
