/*
 * Drives the login screen: users sign in with a phone number plus an SMS code (loginMode 0), a
 * phone number plus a hashed password (loginMode 1), or a WeChat authorization that is exchanged
 * for an account login. onViewCreated sets this fragment as the click, text and check listener of
 * the views and subscribes to login and WeChat auth events, and onClick routes each tap to the
 * matching request. All three successful paths end in the static onLoginSuccess, which stores the
 * tokens, saves the user locally off the main thread, then opens MainActivity and posts a
 * LoginBeanHolder event. Static launchers pass a request code or a preset phone through the
 * fragment arguments, and back presses are timed so that two presses close the app.
 */
package com.dorsario.lock.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.shared.base.util.AppUtils;
import app.event.EventBus;
import app.common.ui.toast.ToastUtil;
import app.ui.helper.KeyboardUtils;
import app.common.ui.helper.DrawableUtil;

import cn.jpush.android.api.JPushInterface;

import com.squareup.okhttp.internal.Util;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.SingleTaskTitleActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.TaskException;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.bluetooth.DeviceFinder;
import com.dorsario.lock.home.DismissScanPopupEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.message.immessage.ImManager;
import com.dorsario.lock.login.bean.WXUserinfoBean;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.util2.NotificationHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.lock.ActivityTracker;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.io.Reader;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginFragment extends BaseFragment implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener, BackPressHandler {
    /**
     * Dialing prefix without the plus sign. It starts as "86", is replaced in onViewCreated by the
     * saved country bean, and is replaced again when the country picker returns.
     */
    private String mCountryCode = "86";
    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView findPasswordText;
    private ImageView weixinLoginButton;
    private TextView countryCodeText;
    private View rootView;
    private TextView loginByAccountText;
    private TextView loginByCodeText;
    private CheckBox viewPasswordCheckBox;
    private EditText codeInput;
    private TextView getCodeButton;
    /**
     * Ticks once per second while the SMS resend countdown runs. It is cleared through
     * resetVerifyCodeButton.
     */
    private Subscription countdownSubscription;
    /**
     * True while the countdown is showing, so afterTextChanged cannot re-enable the get-code
     * button mid-count.
     */
    private boolean isCounting = false;
    private RelativeLayout codeNameLayout;
    private RelativeLayout titleBar;
    private TextView mPhoneNum;
    /**
     * Phone number passed in by startWithPhone. When it is non-empty, the login tap takes the
     * saved user name instead of the typed one.
     */
    private String mPhone;
    private LinearLayout huoLayout;
    private TextView passwordLabel;
    private LinearLayout headerLayout;
    private ScrollView scrollView;
    private LinearLayout errorLayout;
    private LinearLayout registerOrFindLayout;
    private String username;
    private LockApiService2 apiService;

    /**
     * 0 means SMS-code login and 1 means password login. It decides which field getPassword reads
     * and which API call the login button makes.
     */
    private int loginMode = 0;
    private int requestCode;
    private Toast exitToast = null;
    /**
     * Holds the times of recent back presses. handleBackPress trims it so it never keeps more than
     * two.
     */
    private LinkedList<Long> backPressTimes = new LinkedList<>();
    /**
     * Filled from the WeChat token response and kept so the result handler can pass it on to the
     * bind-phone or verify-device screens.
     */
    private WXUserinfoBean wxUserInfo;
    private View loginLine1;
    private View loginLine2;


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so that a Context that is not an Activity can still start the
     * login screen.
     */
    public static void start(Context context) {
        Intent intent = SingleTaskTitleActivity.createIntent(context, "", null, LoginFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stops any running countdown and puts the get-code button back into its enabled default text
     * and color. It is used both at the end of the count and when the countdown fails.
     */
    private void resetVerifyCodeButton() {
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        isCounting = false;
        getCodeButton.setEnabled(true);
        getCodeButton.setText(getString(R.string.get_verify));
        getCodeButton.setTextColor(getContext().getResources().getColor(R.color.btn_bg_color));
    }


    /**
     * Pager adapter that always reports two pages, each backed by a freshly created LoginFragment.
     * Page titles are looked up by position in the title array.
     */
    public class KeyPagerAdapter extends FragmentPagerAdapter {
        private String[] title;

        protected KeyPagerAdapter() {
            super(null);
        }

        @Override
        public Fragment getItem(int position) {
            return new LoginFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public Object instantiateItem(View container, int position) {
            return getItem(position);
        }

    }

    /**
     * Stores requestCode in the arguments under "extra.request.code", where onViewCreated reads it
     * back. A null bundle is replaced with an empty one first.
     */
    public static void startForResult(Fragment fragment, int requestCode, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("extra.request.code", requestCode);
        fragment.startActivityForResult(SingleTaskTitleActivity.createIntent(fragment.getContext(), "LoginFragment", bundle, LoginFragment.class), requestCode);
    }

    public static void startForResultNoExtras(Fragment fragment, int requestCode) {
        startForResult(fragment, requestCode, new Bundle());
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        startActivityForResultWithBundle(activity, requestCode, new Bundle());
    }

    public static void startActivityForResultWithBundle(Activity activity, int requestCode, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("extra.request.code", requestCode);
        activity.startActivityForResult(SingleTaskTitleActivity.createIntent(activity, "LoginFragment", bundle, LoginFragment.class), requestCode);
    }

    /**
     * Passes the phone under "extra.phone". onViewCreated then shows it as fixed text and hides
     * the country code, WeChat and registration controls.
     */
    public static void startWithPhone(Activity activity, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("extra.phone", phone);
        activity.startActivity(SingleTaskTitleActivity.createIntent(activity, "LoginFragment", bundle, LoginFragment.class));
    }

    /**
     * Returns the SMS code field in mode 0 and the password field otherwise. Whichever field is
     * hidden is also cleared by switchLoginMode.
     */
    private String getPassword() {
        if (loginMode == 0) {
            return codeInput.getEditableText().toString();
        } else {
            return passwordInput.getEditableText().toString();
        }
    }

    private String getUserName() {
        return usernameInput.getEditableText().toString();
    }

    /**
     * Enables the login button only for a non-empty user name and a secret of at least 6
     * characters. For example, a 5-digit code keeps it disabled and a 6-digit code enables it.
     */
    private void updateLoginButtonState() {
        username = getUserName();
        String password = getPassword();
        loginButton.setEnabled(!TextUtils.isEmpty(username) && password.length() > 5);
        loginButton.setClickable(!TextUtils.isEmpty(username) && password.length() > 5);
    }
    /**
     * Runs when a LoginBeanHolder event arrives, and onLoginSuccess posts that event after it
     * starts MainActivity. It clears stored call messages, blanks the logout token and finishes
     * the hosting activity so the login screen leaves the back stack.
     */
    private void onLogoutEvent(LoginBeanHolder holder) {
        DatabaseManager.getInstance(getContext()).getCallMessageDao().deleteAll();
        AppPreferences.setLogoutToken(getContext(),"");
        getActivity().finish();
    }

    /**
     * Handles the WeChat authorization reply and ignores anything other than ERR_OK. It swaps the
     * auth code for an access token, parses the raw body into wxUserInfo, then calls the account
     * login with the returned openid and tokens, login type 1 and the push registration id.
     */
    private void onWeChatAuthResult(WeChatAuthRespHolder holder) {
        if (holder.authResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Observable<ApiResponse<LoginBean>> responseObservable =
                    ApiClient.getInstance().getLifePayApi()
                            .getWxAccessToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", holder.authResp.code, "authorization_code")
                            .flatMap(response -> {
                                Reader charStream = null;
                                try {
                                    charStream = response.charStream();
                                    wxUserInfo = GsonHolder.getDefault()
                                            .fromJson(charStream, WXUserinfoBean.class);
                                    wxUserInfo.countryCode=mCountryCode;
                                    // A WeChat errcode above 40000 turns the token response into a
                                    // WXException, so the account login is skipped. The error
                                    // handler below only logs that exception.
                                    if (wxUserInfo.errcode > 40000) {
                                        return Observable.<ApiResponse<LoginBean>>error(new WXException("errcode is:" + wxUserInfo.errcode + " errmsg is: " + wxUserInfo.errmsg));
                                    } else {
                                        return ApiClient.getInstance().getHomeApi().outerAccountLogin(wxUserInfo.openid, wxUserInfo.accessToken, wxUserInfo.refreshToken, wxUserInfo.expiresIn, wxUserInfo.scope, 1, JPushInterface.getRegistrationID(getContext()));
                                    }
                                } catch (Exception e) {
                                    return Observable.<ApiResponse<LoginBean>>error(e);
                                } finally {
                                    // Closes the response reader on every branch, including a
                                    // parse failure that is turned into an error Observable.
                                    Util.closeQuietly(charStream);
                                }

                            });
            showWaitingProgress();
            executeBkgTask(responseObservable,
                    result -> {
                        dismissProgress();
                        // errorCode -1 means the WeChat account has no bound phone, so the bind
                        // screen opens. -5 means the device must be verified first, and the login
                        // screen then finishes. Any other code shows the server message.
                        if (result.isSuccess()) {
                            //登录成功
                            onLoginSuccess(this, result.data);
                        } else {
                            //绑定手机
                            if (result.errorCode == -1) {
                                BindWeiXinFragment.launch(getContext(), wxUserInfo);
                             //绑定设备
                            } else if (result.errorCode == -5) {
                                LoginVerifyDeviceFragment.launchForWeChat(getContext(), result.data.phoneNumber, mCountryCode, wxUserInfo);
                                getActivity().finish();
                            } else {
                                ToastUtil.show(result.message, getContext());
                            }
                        }
                    }, throwable -> {
                        dismissProgress();
                        if (throwable instanceof WXException) {
                            LogUtil.w("WXException", "getWXAccessToken: ", throwable);
                        } else {
                            defaultRetrofitErrorHandle(throwable);
                        }
                    });
        }
    }

    /**
     * Removes the remembered user name and password from the "KeyTypeOrName" preferences. It then
     * saves the access token, secondary token and user id, gives the id and phone to DeviceFinder,
     * and starts the IM login.
     */
    private static void saveLoginInfo(BaseFragment fragment, LoginBean loginBean) {
        //清除保存的登录信息
        fragment.getContext().getSharedPreferences("KeyTypeOrName", 0).edit()
                .remove("key_rember")
                .remove("key_username")
                .remove("key_pwd")
                .apply();
        AppPreferences.setAccessToken(fragment.getContext(), loginBean.token);
        AppPreferences.setSmoToken(fragment.getContext(), loginBean.smoToken);
        AppPreferences.setUserId(fragment.getContext(), loginBean.id);
        DeviceFinder.setUserId(fragment.getContext(), loginBean.id);
        DeviceFinder.setUserPhone(fragment.getContext(), loginBean.phoneNumber);
        ImManager.getInstance().login();
    }

    /**
     * Static so it can take any BaseFragment that holds a LoginBean. Credentials are saved
     * synchronously first, and MainActivity starts only after the database step has run.
     */
    public static void onLoginSuccess(BaseFragment fragment, LoginBean data) {
        fragment.dismissProgress();
        //保存用户登录信息
        saveLoginInfo(fragment, data);
        //插入信息 登录的用户信息
        Observable.just(data)
                .doOnNext((Action1<LoginBean>) result -> {
                    // Any failure while building or storing the local user row is swallowed here,
                    // so the stream still reaches the subscriber and the user still gets to
                    // MainActivity.
                    try {
                        DBUser dbUser = MessageStore.createUser(result);
                        DatabaseManager.getInstance(fragment.getContext()).getUserDao().insertOrReplace(dbUser);

                    } catch (Exception e) {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // MainActivity is started before the LoginBeanHolder event is posted, and that
                    // event makes onLogoutEvent finish this screen.
                    startMainActivity(fragment);
                    EventBus.getDefault().post(new LoginBeanHolder(data));
                }, throwable -> {

                });

    }

    private static void startMainActivity(BaseFragment fragment) {
        Intent intent = new Intent(fragment.getContext(), MainActivity.class);
        intent.setAction("action.login.success");
        // Forwards the original launch arguments, including any request code, so MainActivity can
        // act on them. Tab 0 is selected on arrival.
        intent.putExtra("extra.request.bundle", fragment.getArguments());
        intent.putExtra("extra.change_tab", 0);
        fragment.startActivity(intent);
    }

    @Override
    @TargetApi(16)
    public void afterTextChanged(Editable editable) {
        updateLoginButtonState();
        // The get-code button needs a user name of at least 6 characters, and it stays disabled
        // during a countdown even when that length is met.
        if (usernameInput.length() > 5) {
            if (!isCounting) {
                getCodeButton.setEnabled(true);
            }
        } else {
            getCodeButton.setEnabled(false);

        }
        DrawableUtil.createBorderDrawable(getResources().getColor(R.color.statistic_light_green), getResources().getColor(R.color.stock_color), 8, 100);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Hides the "not registered" error that handleLoginError shows for status -9 as soon as
        // any watched field is edited.
        errorLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request code 11 comes from the country-code tap in onClick. The chosen code is
            // shown, used for later requests and saved as the default for the next launch.
            case 11:
                CountryCodeBean usCountryBean = data.getParcelableExtra("country.bean");
                countryCodeText.setText("+" + usCountryBean.countryCode);
                mCountryCode = usCountryBean.countryCode;
                AppPreferences.setCountryCodeBean(getContext(), usCountryBean);
                break;

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Finishes the host activity straight away while an app exit is in progress, which
        // handleBackPress starts.
        if (AppUtils.isExiting()) {
            Activity activity = (Activity) context;
            activity.finish();
            return;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Switches the password field between visible and masked text. Changing the input type
        // resets the caret, so it is moved back to the end of the text afterwards.
        if (b) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            viewPasswordCheckBox.setButtonDrawable(R.drawable.ic_open_see);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            viewPasswordCheckBox.setButtonDrawable(R.drawable.ic_see_password3);
        }
        String pwd = getPassword();
        if (pwd.length() > 0) {
            passwordInput.setSelection(pwd.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String password;
                // With a preset phone, the user name comes from saved preferences. Otherwise the
                // typed value is used and saved for the next launch.
                if (!TextUtils.isEmpty(mPhone)) {
                    username = AppPreferences.getUserName(getActivity());

                } else {
                    username = getUserName();
                    AppPreferences.setUserName(getActivity(), username);
                }
                if (username == null) {
                    ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
                    return;
                }


                password = getPassword();
                showWaitingProgress();
                KeyboardUtils.hideCurrentKeyboard(getActivity());
                // The SMS code is sent as typed, while the password goes through HashUtil.hash
                // first. Both calls carry the country code and the push registration id.
                if (loginMode == 0) {

                    sendRequest(apiService.loginWithSmsCode(username, password, mCountryCode, JPushInterface.getRegistrationID(getContext())),
                            result -> {
                                onLoginSuccess(this, result);
                            }, throwable -> {
                                handleLoginError(throwable);
                            });
                } else {
                    sendRequest(apiService.login(username, HashUtil.hash(password), mCountryCode, JPushInterface.getRegistrationID(getContext())),
                            result -> {
                                onLoginSuccess(this, result);
                            }, throwable -> {
                                handleLoginError(throwable);
                            });

                }

                break;
            case R.id.tv_find_password:
                // Opens the registration screen with request code 10 and mode "2" for password
                // recovery.
                RegisterFragment.launchForResult(getActivity(), 10, "2");
                break;
            case R.id.iv_weixin_login:
                loginWithWeChat();
                break;
            case R.id.tv_country_code:
                CountryCodeFragment.startForResult(this, 11);
                break;
            case R.id.tv_login_by_code://短信登录
                switchLoginMode(0);
                break;
            case R.id.tv_login_by_account://密码登录
                switchLoginMode(1);
                break;
            case R.id.tv_ver_code://获取短信验证码
                showWaitingProgress();
                // Requests an SMS code for the typed number. On success it focuses the code field,
                // opens the soft keyboard and starts the 60-second countdown. On failure it only
                // hides the progress dialog and shows the default error.
                sendRequest(apiService.getVerifyCode(getUserName(), mCountryCode),
                        response -> {
                            ToastUtil.show(getString(R.string.please_check_code), getContext());
                            dismissProgress();
                            codeInput.setFocusable(true);
                            codeInput.setFocusableInTouchMode(true);
                            codeInput.requestFocus();
                            ((InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(codeInput, 0);
                            startCountdown();
                        }, throwable -> {
                            dismissProgress();
                            defaultRetrofitErrorHandle(throwable);
                        });
                break;
        }
    }
    /**
     * interval emits 0, 1, 2 and so on once per second. At tick 0 the button reads 60, at tick 59
     * it reads 1, and tick 60 resets it.
     */
    private void startCountdown() {

        countdownSubscription = executeUITask(
                Observable.interval(0L, 1L, TimeUnit.SECONDS),
                aLong -> {
                    if (aLong == 60) {
                        resetVerifyCodeButton();
                    } else {
                        isCounting = true;
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(String.format(getString(R.string.left_time_second), (int) (60 - aLong)));
                        getCodeButton.setTextColor(getResources().getColor(R.color.text_hint_color));

                    }
                }, this::handleCountdownError);
    }
    /**
     * A TaskException with status -5 moves to device verification, passing the typed credentials
     * and mode "3". Status -9 shows the error layout and a "not registered" toast. Any other error
     * goes to the default handler.
     */
    private void handleLoginError( Throwable th) {
        dismissProgress();
        //绑定设备 认证失败,需要认证设备
        if (th instanceof TaskException) {
            int code = ((TaskException) th).status;
            //需要绑定设备
            if (code == -5) {
                username = getUserName();
                String password = getPassword();
                LoginVerifyDeviceFragment.launchDefault(getContext(),username, password, mCountryCode, "3");
                return;
            } else if (code == -9) {
                errorLayout.setVisibility(View.VISIBLE);
                ToastUtil.show(getString(R.string.phone_number_is_not_registered), getContext());
                return;
            }
        }
        defaultRetrofitErrorHandle(th);
    }
    /**
     * Logs the error and restores the button so the user can request a code again.
     */
    private void handleCountdownError(Throwable th) {
        LogUtil.d("", th.getMessage());
        resetVerifyCodeButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtils.setStatusBarStyle(getActivity(), true, true, R.color.ease_transparent);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        EventBus.getDefault().post(new DismissScanPopupEvent());
        NotificationHelper.cancelAll(getActivity());
        // Loads the saved country code before any view is bound, and the label is set from it at
        // the end of this method.
        mCountryCode = AppPreferences.getCountryCodeBean(getContext()).countryCode;
        titleBar = (RelativeLayout) view.findViewById(R.id.titlebar);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        // Tapping the title bar opens the lighter registration screen in mode "1".
        titleBar.setOnClickListener(v -> {
            RegisterLiteFragment.launch(getContext(), "1");
        });
        // Arguments exist only when a static launcher supplied them. Without arguments,
        // requestCode stays 0 and mPhone stays null.
        Bundle args = getArguments();
        if (args != null) {
            requestCode = args.getInt("extra.request.code");
            mPhone = args.getString("extra.phone");
        }
       
        codeNameLayout = (RelativeLayout) view.findViewById(R.id.rl_code_name);
        countryCodeText = (TextView) view.findViewById(R.id.tv_country_code);
        usernameInput = (EditText) view.findViewById(R.id.et_username);
        mPhoneNum = (TextView) view.findViewById(R.id.tv_username);
        huoLayout = (LinearLayout) view.findViewById(R.id.tv_huo);
        passwordInput = (EditText) view.findViewById(R.id.et_pwd);
        codeInput = (EditText) view.findViewById(R.id.et_pwd_message);
        loginButton = (Button) view.findViewById(R.id.btn_login);
        findPasswordText = (TextView) view.findViewById(R.id.tv_find_password);
        findPasswordText.setClickable(true);

        weixinLoginButton = (ImageView) view.findViewById(R.id.iv_weixin_login);
        loginByCodeText = (TextView) view.findViewById(R.id.tv_login_by_code);
        loginByCodeText.setOnClickListener(this);

        loginByAccountText = (TextView) view.findViewById(R.id.tv_login_by_account);
        loginByAccountText.setOnClickListener(this);
        viewPasswordCheckBox = (CheckBox) view.findViewById(R.id.cb_view_password);
        registerOrFindLayout = (LinearLayout) view.findViewById(R.id.ll_register_or_find_password);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_error);
        loginLine1 = view.findViewById(R.id.loginLine1);
        loginLine2 = view.findViewById(R.id.loginLine2);
        TextView tv_user_privacy = (TextView) view.findViewById(R.id.tv_user_privacy);
        tv_user_privacy.setText(MiscUtils.agreeLoginPrivacySpan(getActivity()));
        tv_user_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        passwordLabel = (TextView) view.findViewById(R.id.tv_pwd);
        getCodeButton = (TextView) view.findViewById(R.id.tv_ver_code);
        // The get-code button starts disabled until afterTextChanged sees a long enough user name.
        getCodeButton.setEnabled(false);
        getCodeButton.setOnClickListener(this);
        headerLayout = (LinearLayout) view.findViewById(R.id.ll_header);


        // With a preset phone, the number is shown as fixed text and the registration, country
        // code, WeChat and alternative-login areas are hidden.
        if (!TextUtils.isEmpty(mPhone)) {
            mPhoneNum.setVisibility(View.VISIBLE);
            mPhoneNum.setText(mPhone);
            registerOrFindLayout.setVisibility(View.INVISIBLE);
            codeNameLayout.setVisibility(View.INVISIBLE);
            weixinLoginButton.setVisibility(View.INVISIBLE);
            huoLayout.setVisibility(View.INVISIBLE);
        } else {
            usernameInput.setText(AppPreferences.getUserName(getActivity()));
        }
        usernameInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                usernameInput.setCursorVisible(true);
            }

        });
        passwordInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                passwordInput.setCursorVisible(true);
            }

        });
        codeInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                codeInput.setCursorVisible(true);
            }

        });
        loginButton.setOnClickListener(this);
        // The login button starts unusable, and updateLoginButtonState takes over once any watched
        // field changes.
        loginButton.setClickable(false);
        loginButton.setEnabled(false);
        findPasswordText.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        codeInput.addTextChangedListener(this);
        usernameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        scrollView = (ScrollView) view.findViewById(R.id.login_scrollview);
        viewPasswordCheckBox.setOnCheckedChangeListener(this);

        apiService = ApiClient.getInstance().getHomeApi();
        // Both handlers stay subscribed for this fragment's life. One finishes the screen after a
        // login event and the other continues a WeChat sign-in.
        subscribeEvent(LoginBeanHolder.class, this::onLogoutEvent);
        subscribeEvent(WeChatAuthRespHolder.class, this::onWeChatAuthResult);

        // Restores the saved user name. The caret is placed at the end only when the name is 11
        // characters or fewer.
        if (!TextUtils.isEmpty(AppPreferences.getUserName(getContext()))) {
            usernameInput.setText(AppPreferences.getUserName(getContext()));
            if(AppPreferences.getUserName(getContext()).length()<=11){
                usernameInput.setSelection(AppPreferences.getUserName(getContext()).length());
            }
        }
        countryCodeText.setText("+" + mCountryCode);
    }

    /**
     * Mode 0 shows the code field and get-code button and leaves the register and find area
     * hidden. Any other value shows the password field and visibility toggle along with that area.
     * Each branch clears the field it hides so the secret fields never mix.
     */
    public void switchLoginMode(int mode) {

        if (mode == 0) {
            loginMode = 0;
            passwordInput.setText("");
            passwordLabel.setText("验证码");
            registerOrFindLayout.setVisibility(View.VISIBLE);
            codeInput.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.INVISIBLE);
            viewPasswordCheckBox.setVisibility(View.INVISIBLE);
            getCodeButton.setVisibility(View.VISIBLE);
            registerOrFindLayout.setVisibility(View.INVISIBLE);
            loginByCodeText.setTextColor(getResources().getColor(R.color.common_dark));
            loginByAccountText.setTextColor(getResources().getColor(R.color.text_hint_color));


        } else {
            loginMode = 1;
            codeInput.setText("");
            passwordLabel.setText("密码");
            registerOrFindLayout.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.VISIBLE);
            codeInput.setVisibility(View.INVISIBLE);
            viewPasswordCheckBox.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.INVISIBLE);
            registerOrFindLayout.setVisibility(View.VISIBLE);
            loginByCodeText.setTextColor(getResources().getColor(R.color.text_hint_color));
            loginByAccountText.setTextColor(getResources().getColor(R.color.common_dark));

        }
    }

    /**
     * Sends a WeChat authorization request for the user-info scope. The reply reaches
     * onWeChatAuthResult as a WeChatAuthRespHolder event.
     */
    public void loginWithWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            // Disables the WeChat button for one second so rapid taps cannot send several
            // authorization requests.
            weixinLoginButton.setEnabled(false);
            executeUITask(Observable.timer(1L, TimeUnit.SECONDS), aLong -> {
                weixinLoginButton.setEnabled(true);
            }, null);
            api.sendReq(req);
        } else {
            ToastUtil.show(getString(R.string.wechat_is_not_installed), getContext());
        }
    }

    /**
     * Each press shows the exit prompt and returns true to consume it. If two presses fall within
     * 2500 ms, for example at 1000 and 3000, the app is marked as exiting, every tracked activity
     * is finished and false is returned. With 1000 and 4000, only the older time is dropped.
     */
    @Override
    public boolean handleBackPress() {
        long time = System.currentTimeMillis();
        backPressTimes.addLast(time);
        exitToast = ToastUtil.show(getString(R.string.exit_app_prompt), getContext());
        if (backPressTimes.size() == 2) {
            long lastTime = backPressTimes.get(1);
            long firstTime = backPressTimes.get(0);
            if (lastTime - firstTime < 2500L) {
                exitToast.cancel();
                AppUtils.setExiting(true);
                ActivityTracker.finishAll();
                return false;
            }
            backPressTimes.removeFirst();
        }
        return true;
    }


}
