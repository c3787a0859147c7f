/*
 * Collects the SMS verification code for a phone number and checks it with the server. The static
 * launchers pack their values into a Bundle through args and open CommonFragmentActivity with this
 * fragment. onViewCreated reads the values back into fields and wires up the code field and the
 * resend, next and cancel buttons. The resend countdown keeps its timer in timerSubscription,
 * which startCountdown and stopCountdown share. Tapping next calls checkCode, or registerAndBind
 * when a WeChat bean was passed in.
 */
package com.dorsario.lock.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import cn.jpush.android.api.JPushInterface;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.login.bean.WXUserinfoBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.tjjrj.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * The SMS-code step between the phone number and the password of registration and password
 * reset: the code the server sent is checked, then RegisterPasswordFragment takes it on. For a
 * WeChat account that has no phone account yet ("extra.key_bean" and "password" are given), the
 * code registers the phone account and binds the WeChat account in one call, and the user is
 * logged in. Arguments: "username" (the phone number), "countryCode", "type" (the SMS code type)
 * and "requestCode".
 */
public class RegisterVerifyFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private EditText codeInput;
    private Button nextButton;
    private TextView resendButton;
    private LockApiService2 apiService;
    /**
     * The running countdown timer. Each startCountdown replaces it, and stopCountdown unsubscribes
     * it.
     */
    private Subscription timerSubscription;
    private String username;
    private String countryCode;
    private String type;
    /**
     * Passed unchanged to RegisterPasswordFragment after a successful check. It is 0 when the
     * screen was opened through launch.
     */
    private int requestCode;

    /**
     * Opens the step without waiting for a result. The requestCode stored in the arguments is 0.
     */
    public static void launch(Context context, String username, String type, String countryCode) {
        context.startActivity(CommonFragmentActivity.createIntent(context, null,
                args(username, type, countryCode, 0), RegisterVerifyFragment.class));
    }

    /**
     * Takes the same arguments as launch, but the host activity is started for a result.
     * requestCode is used for that and is also stored for the password step.
     */
    public static void startVerifyForResult(Activity activity, int requestCode, String type, String username, String countryCode) {
        activity.startActivityForResult(CommonFragmentActivity.createIntent(activity, null,
                args(username, type, countryCode, requestCode), RegisterVerifyFragment.class), requestCode);
    }

    /**
     * The code type is fixed to "1", and the country code comes from the bean, not from a separate
     * parameter.
     */
    public static void startWeChatVerifyForResult(Activity activity, String username, int requestCode, WXUserinfoBean bean, String password) {
        Bundle args = args(username, "1", bean.countryCode, requestCode);
        args.putParcelable("extra.key_bean", bean);
        args.putString("password", password);
        activity.startActivityForResult(CommonFragmentActivity.createIntent(activity, null, args,
                RegisterVerifyFragment.class), requestCode);
    }

    /**
     * These keys must match the ones read back in onViewCreated; any other key reads back as null,
     * or 0 for requestCode.
     */
    private static Bundle args(String username, String type, String countryCode, int requestCode) {
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("type", type);
        args.putString("countryCode", countryCode);
        args.putInt("requestCode", requestCode);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiService = ApiClient.getInstance().getHomeApi();
        username = getArguments().getString("username");
        countryCode = getArguments().getString("countryCode");
        type = getArguments().getString("type");
        requestCode = getArguments().getInt("requestCode");
        ((TextView) view.findViewById(R.id.tv_phone)).setText("+" + countryCode + " " + username);
        codeInput = (EditText) view.findViewById(R.id.et_verify_code);
        codeInput.addTextChangedListener(this);
        resendButton = (TextView) view.findViewById(R.id.request_again);
        resendButton.setOnClickListener(this);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // Stays disabled until afterTextChanged sees at least four characters.
        nextButton.setEnabled(false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // In the WeChat case a code is requested here, and sendCode starts the countdown itself.
        // Otherwise no request is made here and only the countdown runs.
        if (isWeChat()) {
            sendCode();
        } else {
            startCountdown();
        }
    }

    /**
     * The presence of the bean argument is the only thing that selects the WeChat mode.
     */
    private boolean isWeChat() {
        return getArguments().getParcelable("extra.key_bean") != null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.request_again) {
            sendCode();
        } else if (id == R.id.btn_next) {
            if (isWeChat()) {
                registerAndBind(codeInput.getText().toString());
            } else {
                checkCode(codeInput.getText().toString());
            }
        } else if (id == R.id.tv_cancel) {
            getActivity().finish();
        }
    }

    private void sendCode() {
        // The countdown starts before the request, so resend cannot be tapped again while the
        // request is pending. If the request fails, stopCountdown enables the button again at
        // once.
        startCountdown();
        showWaitingProgress();
        sendRequest(apiService.sendSmsCode(username, countryCode, type), result -> {
            dismissProgress();
            ToastUtil.show(getString(R.string.please_check_code), getContext());
        }, throwable -> {
            stopCountdown();
            dismissProgress();
            defaultRetrofitErrorHandle(throwable);
        });
    }

    /** The resend button stays off for 60 seconds after a code was sent. */
    private void startCountdown() {
        // Stops any earlier timer so that two tickers never update the label. stopCountdown
        // enables the button, so the next line disables it again.
        stopCountdown();
        resendButton.setEnabled(false);
        // interval(0, 1 s) emits tick 0 at once, so the label shows 60, then 59 one second later,
        // and so on. Tick 60 arrives after sixty seconds and restores the resend label.
        timerSubscription = executeUITask(Observable.interval(0L, 1L, TimeUnit.SECONDS), tick -> {
            if (tick >= 60) {
                stopCountdown();
            } else {
                resendButton.setText(String.format(getString(R.string.left_time), (int) (60 - tick)));
            }
        }, null);
    }

    private void stopCountdown() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        resendButton.setEnabled(true);
        resendButton.setText(R.string.obtain_once_again);
    }

    private void checkCode(String code) {
        showWaitingProgress();
        sendRequest(apiService.checkVerifyCode(username, countryCode, type, code), result -> {
            dismissProgress();
            // The checked code is forwarded so the password step can submit it. This screen then
            // finishes, so going back from the password step does not return here.
            RegisterPasswordFragment.launch(getContext(), username, countryCode, code, requestCode);
            getActivity().finish();
        }, throwable -> {
            dismissProgress();
            defaultRetrofitErrorHandle(throwable);
        });
    }

    private void registerAndBind(String code) {
        WXUserinfoBean bean = getArguments().getParcelable("extra.key_bean");
        String password = getArguments().getString("password");
        showWaitingProgress();
        // The password is sent through HashUtil.hash, and a missing sex is sent as 0. The WeChat
        // tokens, the literal 1 and the JPush registration id go in the same call.
        sendRequest(apiService.registerAndBind(username, HashUtil.hash(password), code, countryCode,
                bean.nickname, bean.headimgurl, bean.sex == null ? 0 : bean.sex, bean.openid,
                bean.accessToken, bean.refreshToken, bean.expiresIn, bean.scope, 1,
                JPushInterface.getRegistrationID(getContext())), loginBean -> {
            // Storing the session and any further steps are left to LoginFragment.onLoginSuccess.
            // After that this screen closes.
            LoginFragment.onLoginSuccess(this, loginBean);
            getActivity().finish();
        }, throwable -> {
            dismissProgress();
            defaultRetrofitErrorHandle(throwable);
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Next is enabled at four or more characters, so "123" keeps it off and "1234" turns it
        // on.
        nextButton.setEnabled(!TextUtils.isEmpty(s) && s.length() >= 4);
    }
}
