/*
 * Screen for linking a WeChat sign-in to a phone-number account. launch passes a WXUserinfoBean
 * under "extra.key_bean", which both onViewCreated and loginWithWeChat read back. A login tap runs
 * requestBind: an account reported as registered goes through loginWithWeChat, which fetches
 * WeChat profile data and then calls bindLogin. Any other status hands the user to
 * RegisterVerifyFragment and closes this screen. The country code comes from preferences, can be
 * changed through CountryCodeFragment with request code 302, and is kept in mCountryCode and in
 * wxUserInfo.
 */
package com.dorsario.lock.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.login.bean.IsBind;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.login.bean.WXUserinfoBean;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.tjjrj.R;

import rx.Observable;
import com.dorsario.component.bean.ApiResponse;

public class BindWeiXinFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    private Button loginButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private LockApiService2 bindService;
    private TextView countryCodeView;

    /**
     * Replaced in onViewCreated by the saved country code.
     */
    private String mCountryCode = "86";

    private String[] countryCodes;

    private String[] countryNames;
    private AppTitleBar titleBar;
    private View rightTitleView;

    /**
     * Refreshed by afterTextChanged and again on each login tap, so requests use the latest input.
     */
    private String username;
    private String password;
    private WXUserinfoBean wxUserInfo;

    public BindWeiXinFragment() {
    }

    private void requestBind() {
        // onClick has already shown progress, so both the success and error paths dismiss it.
        this.sendRequest(this.bindService.checkBindStatus(this.mCountryCode, this.username, this.password), bind -> {
            this.dismissProgress();
            this.handleBindResult(bind);
        }, e -> {
            this.dismissProgress();
            this.defaultRetrofitErrorHandle(e);
        });
    }

    private void handleBindResult(IsBind bind) {
        LogUtil.e("TAG", bind.registered);
        // Only the exact string "true" counts as registered; null or any other value leads to
        // registration verification with request code 301.
        if ("true".equals(bind.registered)) {
            loginWithWeChat();
        } else {
            RegisterVerifyFragment.startWeChatVerifyForResult(this.getActivity()
                    , this.username, 301, this.wxUserInfo, this.password);
            this.getActivity().finish();
        }
    }

    public static void launch(Context context, WXUserinfoBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("extra.key_bean", bean);
        Intent intent = CommonFragmentActivity.createIntent(context, null, args, BindWeiXinFragment.class);
        context.startActivity(intent);
    }

    private void handleBindError(Throwable e) {
        this.dismissProgress();
        // Status -5 routes to device verification with the entered credentials; other errors go to
        // the default handler.
        if (e instanceof TaskException && ((TaskException)e).status == -5) {
            LoginVerifyDeviceFragment.launchWithRequestCode(this.getContext()
                    , this.username, this.password, this.mCountryCode, "3", "11");
            this.getActivity().finish();
        } else {
            super.defaultRetrofitErrorHandle(e);
        }
    }

    public void loginWithWeChat() {
        Bundle bundle = this.getArguments();
        // Reads the launch bean from the arguments again rather than using wxUserInfo.
        WXUserinfoBean wxUserBean = bundle.getParcelable("extra.key_bean");
        Observable<ApiResponse<LoginBean>> req = ApiClient.getInstance().getLifePayApi()
                .getWxUserInfo(wxUserBean.openid, wxUserBean.accessToken)
                .flatMap(u -> {
                    WXUserinfoBean bean = u.body();
                    // A WeChat errcode above 40000 becomes a WXException, which ends the chain
                    // before bindLogin is called.
                    return bean.errcode > 40000
                            ? Observable.<ApiResponse<LoginBean>>error(new WXException("errcode is:" + bean.errcode+ " errmsg is: " + bean.errmsg))
                            : ApiClient.getInstance().getHomeApi().bindLogin(this.username, HashUtil.hashPassword(this.password)
                            , this.mCountryCode, bean.nickname, bean.headimgurl, bean.sex
                            , wxUserBean.openid, wxUserBean.accessToken, wxUserBean.refreshToken, wxUserBean.expiresIn
                            , wxUserBean.scope, Integer.valueOf(1), JPushInterface.getRegistrationID(this.getContext()));
                });
        sendRequest(req, bean -> {
            // Login state is handed to LoginFragment.onLoginSuccess before the screen closes.
            LoginFragment.onLoginSuccess(this, bean);
            this.getActivity().finish();
        }, e -> {
            // A WeChat error only clears progress here, other errors get default handling, and
            // handleBindError then runs for every error.
            if (e instanceof WXException) {
                this.dismissProgress();
            } else {
                defaultRetrofitErrorHandle(e);
            }
            handleBindError(e);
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
        this.password = this.passwordEdit.getEditableText().toString();
        this.username = this.usernameEdit.getEditableText().toString();
        // The button is enabled only with a non-empty username and a password of at least 6
        // characters: "12345" keeps it disabled, "123456" enables it.
        this.loginButton.setEnabled(!TextUtils.isEmpty(this.username) && this.password.length() > 5);
        // Undoes the setClickable(false) from onViewCreated once any text changes.
        this.loginButton.setClickable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here; for an OK result, data is read without a null check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 302 matches the request code onClick passes to CountryCodeFragment; the new code is
        // shown, kept for requests and saved to preferences.
        if (requestCode == 302) {
            CountryCodeBean bean = data.getParcelableExtra("country.bean");
            this.countryCodeView.setText("+" + bean.countryCode);
            this.mCountryCode = bean.countryCode;
            this.wxUserInfo.countryCode = this.mCountryCode;
            AppPreferences.setCountryCodeBean(this.getContext(), bean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                this.username = this.usernameEdit.getEditableText().toString();
                this.password = this.passwordEdit.getEditableText().toString();
                // Only the username is checked here, because the password length is already
                // enforced by the button's enabled state.
                if (TextUtils.isEmpty(this.username)) {
                    ToastUtil.show(this.getString(R.string.login_phone_number_not_right), this.getContext());
                    return;
                }
                this.showWaitingProgress();
                this.requestBind();
                return;
            case R.id.tv_country_code:
                CountryCodeFragment.startForResult(this, 302);
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wxlogin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //标题栏
        super.onViewCreated(view, savedInstanceState);
        this.titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        // A colour of 0 makes the title bar fully transparent.
        this.titleBar.setBackgroundColor(0);
        this.titleBar.setTitle("");
        this.rightTitleView = View.inflate(getActivity(), R.layout.title_bar_txt_right_tip, null);
        TextView tv = (TextView) rightTitleView.findViewById(R.id.title_bar_tv);
        tv.setText(getString(R.string.my_cancel_query));
        tv.setTextColor(getResources().getColor(R.color.white));
        //退出控件点击事件
        this.titleBar.setRightView(rightTitleView, new BindWeiXinFinishListener(this));
        this.titleBar.showRightView();
        // init data
        this.mCountryCode = AppPreferences.getCountryCodeBean(this.getContext()).countryCode;
        this.countryCodes = this.getResources().getStringArray(R.array.country_code);
        this.countryNames = this.getResources().getStringArray(R.array.country_name);
        this.countryCodeView = (TextView) view.findViewById(R.id.tv_country_code);
        this.usernameEdit = (EditText) view.findViewById(R.id.et_username);
        this.passwordEdit = (EditText) view.findViewById(R.id.et_pwd);

        this.loginButton = (Button) view.findViewById(R.id.btn_login);
        this.loginButton.setOnClickListener(this);
        // The button stays disabled until afterTextChanged sees valid input.
        this.loginButton.setEnabled(false);
        this.loginButton.setClickable(false);
        // The watchers are attached before the username is prefilled, so setText below runs
        // afterTextChanged; with an empty password the button stays disabled.
        this.usernameEdit.addTextChangedListener(this);
        this.passwordEdit.addTextChangedListener(this);

        this.countryCodeView.setOnClickListener(this);

        this.bindService = ApiClient.getInstance().getHomeApi();

        Bundle bundle = this.getArguments();
        this.wxUserInfo = bundle.getParcelable("extra.key_bean");
        // wxUserInfo gets the current country code before any request can use it.
        this.wxUserInfo.countryCode = this.mCountryCode;
        if (!TextUtils.isEmpty(AppPreferences.getUserName(this.getContext()))) {
            this.usernameEdit.setText(AppPreferences.getUserName(this.getContext()));
        }

        this.countryCodeView.setText("+" + mCountryCode);
    }
}
