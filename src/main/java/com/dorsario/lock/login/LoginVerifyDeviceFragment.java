/*
 * Runs a six-digit SMS code screen that completes a login, either with phone and password or with
 * a WeChat account whose data arrives as a parcelable in the fragment arguments. onViewCreated
 * reads username, password and country code from the arguments, requests a code at once and starts
 * a countdown that ticks every second. resetCountdown stops that countdown at the 60th tick or
 * when the code request fails. Each edit of the code grid recolors the six digit cells and enables
 * login only at six digits. Pressing login builds one of two login observables, depending on
 * whether a password was passed; on success it hands the response to LoginFragment.onLoginSuccess
 * and finishes the hosting activity.
 */
package com.dorsario.lock.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import cn.jpush.android.api.JPushInterface;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.editText.GridPasswordView;
import com.dorsario.component.editText.PasswordType;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.login.bean.WXUserinfoBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.tjjrj.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * The fragment is itself the click, grid-change and key listener, so one instance handles the
 * buttons and the code grid.
 */
public class LoginVerifyDeviceFragment extends BaseFragment implements View.OnClickListener, GridPasswordView.OnPasswordChangedListener, View.OnKeyListener {
    private Button loginButton;
    private GridPasswordView verifyCodeView;
    /**
     * Shows the seconds left while the countdown runs, and is disabled during that time.
     */
    private TextView requestCodeButton;
    private TextView resendButton;
    private LockApiService2 apiService;
    private String username;
    /**
     * Length of the grid text, rewritten on each change; it decides whether login is enabled.
     */
    private int length;
    /**
     * Filled from the arguments in onViewCreated and hashed for the WeChat bind request.
     */
    private String password;
    /**
     * The running countdown; resetCountdown checks it and unsubscribes.
     */
    private Subscription timerSubscription;
    private String countryCode;
    private View[] digitLayouts;
    // inputs
    private View digitLayout1;
    private View digitLayout2;
    private View digitLayout3;
    private View digitLayout4;
    private View digitLayout5;
    private View digitLayout6;
    private AppTitleBar titleBar;
    private View titleBarRightView;

    /**
     * Chains two requests with flatMap, so the bind starts only after the WeChat profile arrives.
     * The bind sends the phone username, the hashed password, and the profile nickname, avatar URL
     * and sex together with the parcelled token fields. An errcode above 40000, for example 40001,
     * turns the chain into a WXException and no bind request is sent.
     */
    private void loginWithWeChat() {
        final WXUserinfoBean wxUserinfoBean = getArguments().getParcelable("extra.key_bean");
        Observable<ApiResponse<LoginBean>> oauth = ApiClient.getInstance().getLifePayApi().getWxUserInfo(wxUserinfoBean.openid, wxUserinfoBean.accessToken).flatMap(response -> {
            WXUserinfoBean result = response.body();
            if (result.errcode > 40000) {
                return Observable.<ApiResponse<LoginBean>>error(new WXException("errcode is:" + result.errcode + " errmsg is: " + result.errmsg));
            } else {
                return ApiClient.getInstance().getHomeApi()
                        .bindLogin(username, HashUtil.hash(password), wxUserinfoBean.countryCode, result.nickname, result.headimgurl, result.sex
                                , wxUserinfoBean.openid, wxUserinfoBean.accessToken, wxUserinfoBean.refreshToken, wxUserinfoBean.expiresIn, wxUserinfoBean.scope, 1
                                , JPushInterface.getRegistrationID(getContext()));
            }
        });
        // A WXException only dismisses the progress dialog; every other failure goes through
        // defaultRetrofitErrorHandle.
        sendRequest(oauth, tResponse -> {
            LoginFragment.onLoginSuccess(this, tResponse);
            getActivity().finish();
        }, throwable -> {
            if (throwable instanceof WXException) {
                dismissProgress();
            } else {
                defaultRetrofitErrorHandle(throwable);
            }
        });

    }

    /**
     * Shows a waiting progress first and dismisses it in both callbacks. A missing or empty
     * password argument selects validateOuterAccountLogin with the WeChat tokens and the typed
     * code; otherwise loginWithCode gets the phone, password, code, country code and push
     * registration ID.
     */
    private void verifyAndLogin(String phone) {
        String verifyCode = verifyCodeView.getPassWord().toString();
        Observable<ApiResponse<LoginBean>> loginBeanObservable;
        showWaitingProgress();
        // This local reads the arguments again and shadows the field. launchForWeChat never stores
        // this key, so its launches always take the first branch.
        String password = getArguments().getString("password");
        if (TextUtils.isEmpty(password)) {
            final WXUserinfoBean wxUserinfoBean = getArguments().getParcelable("extra.key_bean");
            loginBeanObservable = ApiClient.getInstance().getHomeApi()
                    .validateOuterAccountLogin(wxUserinfoBean.openid, wxUserinfoBean.accessToken, wxUserinfoBean.refreshToken, wxUserinfoBean.expiresIn, wxUserinfoBean.scope, 1, verifyCode, JPushInterface.getRegistrationID(getContext()));

        } else {
            loginBeanObservable = apiService.loginWithCode(phone, password, verifyCode, countryCode, JPushInterface.getRegistrationID(getContext()));
        }
        sendRequest(loginBeanObservable, tResponse -> {
            dismissProgress();
            LoginFragment.onLoginSuccess(this, tResponse);
            getActivity().finish();
        }, throwable -> {
            dismissProgress();
            defaultRetrofitErrorHandle(throwable);
        });
    }

    /**
     * Dismisses any progress, stops the timer if it is still live, and turns the resend label back
     * on in red. The countdown label gets the empty-code text and stays disabled, so further codes
     * must be requested through resend.
     */
    private void resetCountdown() {
        dismissProgress();
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        resendButton.setText(R.string.obtain_once_again);
        resendButton.setEnabled(true);
        //时间倒计时设置颜色为红色
        resendButton.setTextColor(getResources().getColor(R.color.code_red));
        requestCodeButton.setText(R.string.obtain_once_nullcode);
        requestCodeButton.setEnabled(false);


        requestCodeButton.setTextColor(0xffffffff);
    }

    /**
     * An empty number only shows a toast and starts nothing. Otherwise the countdown and the code
     * request start together; the request passes country code and type 3 to sendValidationCode.
     */
    private void sendVerifyCode(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(getString(R.string.login_phone_number_must_not_empty), getContext());
        } else if (phoneNumber == null) {
            ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
        } else {
            requestCodeButton.setEnabled(false);
            // emits once per second, starting immediately
            Observable<Long> timer = Observable.interval(0L, 1L, TimeUnit.SECONDS);
            timerSubscription = executeUITask(timer, aLong -> {
                // Ticks count 0, 1, 2 and so on. Tick 0 shows 60 and tick 59 shows 1, and tick 60
                // ends the countdown, so the label counts from 60 down to 1.
                if (aLong == 60) {
                    resetCountdown();
                } else {
                    requestCodeButton.setText(String.format(getString(R.string.left_time), Integer.valueOf((int) (60 - aLong))));
                }
            }, null);
            Observable<ApiResponse<String>> requestVerify = apiService.sendValidationCode(phoneNumber, countryCode, 3);
            showWaitingProgress();
            sendRequest(requestVerify, stringApiResponse -> {
                dismissProgress();
                ToastUtil.show(getString(R.string.please_check_code), getContext());
            }, throwable -> {
                // A failed send cancels the countdown at once, so the user can ask again before a
                // minute passes.
                resetCountdown();
                defaultRetrofitErrorHandle(throwable);
            });
        }
    }

    /**
     * No password is stored, which sends verifyAndLogin down the WeChat validation branch; the
     * bean is read back under extra.key_bean.
     */
    public static void launchForWeChat(Context context, String username, String countryCode, WXUserinfoBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("countryCode", countryCode);
        bundle.putParcelable("extra.key_bean", bean);
        context.startActivity(CommonFragmentActivity.createIntent(context, null, bundle, LoginVerifyDeviceFragment.class));
    }

    /**
     * Delegates with the request code "-1".
     */
    public static void launchDefault(Context context, String username, String password, String countryCode, String type) {
        launchWithRequestCode(context, username, password, countryCode, type, "-1");
    }

    /**
     * Sets numeric input and registers this fragment for text and key events on the grid;
     * digitLayouts must be built before the first onTextChanged indexes it.
     */
    private void initViews(View rootView) {
        verifyCodeView = (GridPasswordView) rootView.findViewById(R.id.et_verify_code);
        verifyCodeView.setPasswordType(PasswordType.NUMBER);
        verifyCodeView.applyInputStyle();
        verifyCodeView.setOnPasswordChangedListener(this);
        verifyCodeView.setOnKeyListener(this);
        digitLayout1 = rootView.findViewById(R.id.ll_d1);
        digitLayout2 = rootView.findViewById(R.id.ll_d2);
        digitLayout3 = rootView.findViewById(R.id.ll_d3);
        digitLayout4 = rootView.findViewById(R.id.ll_d4);
        digitLayout5 = rootView.findViewById(R.id.ll_d5);
        digitLayout6 = rootView.findViewById(R.id.ll_d6);
        // Array order matches digit positions; onTextChanged indexes it 0 to 5.
        digitLayouts = new View[]{digitLayout1, digitLayout2, digitLayout3, digitLayout4, digitLayout5, digitLayout6};
    }

    /**
     * Every value goes into the arguments as a string; onClick reads username and requestCode back
     * from there on each click.
     */
    public static void launchWithRequestCode(Context context, String username, String password, String countryCode, String type, String requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("countryCode", countryCode);
        bundle.putString("type", type);
        bundle.putString("requestCode", requestCode);
        context.startActivity(CommonFragmentActivity.createIntent(context, null, bundle, LoginVerifyDeviceFragment.class));
    }

    @Override
    public void onInputFinish(String psw) {
        String verifyCode = verifyCodeView.getPassWord().toString();

        // Any non-empty code enables the button here, while onTextChanged enables it only at
        // exactly six digits.
        boolean buttonVisible = !TextUtils.isEmpty(verifyCode);
        loginButton.setEnabled(buttonVisible);
        loginButton.setClickable(true);
    }

    /**
     * Example: with content "123", cells 0 to 2 get user_login and cells 3 to 5 get the literal
     * color. The button stays disabled and unclickable until the length reaches exactly 6.
     */
    @Override
    public void onTextChanged(String content) {
        if (TextUtils.isEmpty(content)) {
            digitLayout1.setBackgroundColor(getResources().getColor(R.color.white));
        }

        length = content.length();
        for (int i = 0; i <= 5; ++i) {
            // Equivalent to i < length, so a cell is filled once a digit exists at its position.
            if (i <= length - 1) {
                digitLayouts[i].setBackgroundColor(getResources().getColor(R.color.user_login));
            } else {
                digitLayouts[i].setBackgroundColor(0xaa888888);
            }
        }

        loginButton.setEnabled(length == 6);
        loginButton.setClickable(length == 6);
    }

    @Override
    public void onClick(View v) {
        // Read from the arguments on every click instead of from the fields.
        String username = getArguments().getString("username");
        String requestCodeObtain = getArguments().getString("requestCode");
        switch (v.getId()) {

            case R.id.btn_login:
                if (requestCodeObtain == "11") {
                    loginWithWeChat();
                }
                verifyAndLogin(username);
                break;
            // Resend starts a new code request and countdown, then recolors both labels with
            // btn_bg_color and shows the after-resend text.
            case R.id.request_again:
                sendVerifyCode(username);
                resendButton.setTextColor(getResources().getColor(R.color.btn_bg_color));
                resendButton.setText(getString(R.string.after_resend_verification_code));

                requestCodeButton.setTextColor(getResources().getColor(R.color.btn_bg_color));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode lets the window shrink above the keyboard, so the code grid and button stay
        // visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fragment_login_verify_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setTitle("");
        titleBarRightView = View.inflate(getActivity(), R.layout.title_bar_txt_right_tip, null);
        // Top padding equal to the status bar height keeps content from drawing under the status
        // bar.
        view.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        TextView titleBarText = (TextView) titleBarRightView.findViewById(R.id.title_bar_tv);
        titleBarText.setText(getString(R.string.my_cancel_query));
        titleBarText.setTextColor(getResources().getColor(R.color.white));
        // The cancel text is wired to LoginVerifyFinishListener, which is given this fragment.
        TextView titleBarCancel = titleBar.setRightText("取消", new LoginVerifyFinishListener(this));
        titleBarCancel.setTextColor(getActivity().getResources().getColor(R.color.text_color));

        resendButton = (TextView) view.findViewById(R.id.request_again);

        loginButton = (Button) view.findViewById(R.id.btn_login);
        requestCodeButton = (TextView) view.findViewById(R.id.btn_request_verify_code);
        apiService = ApiClient.getInstance().getHomeApi();
        resendButton.setOnClickListener(this);
        username = getArguments().getString("username");
        password = getArguments().getString("password");
        String type = getArguments().getString("type");
        countryCode = getArguments().getString("countryCode");
        sendVerifyCode(username);
        loginButton.setOnClickListener(this);
        // Login starts disabled; onTextChanged turns it on at six digits.
        loginButton.setEnabled(false);
        loginButton.setClickable(false);
        initViews(view);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so the grid's own handling still
        // runs.
        return false;
    }
}
