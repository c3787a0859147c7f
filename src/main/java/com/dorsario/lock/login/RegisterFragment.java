/*
 * Collects a phone number, mirrors it into a masked three-part display and requests an SMS code
 * before opening RegisterVerifyFragment. The fragment watches its own EditText: onTextChanged
 * fills the 3-4-4 mask groups as digits arrive, and afterTextChanged enables the button whenever
 * text is present. On a button click the dashes are stripped, a request type is picked from the
 * requestCode argument, and buildCodeRequest sends the number with the current country code. On
 * success it opens the verify screen and finishes this activity. The country code starts from
 * AppPreferences; a result from CountryCodeFragment can replace it, and that result is saved back
 * to preferences.
 */
package com.dorsario.lock.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.tjjrj.R;

import rx.Observable;

public class RegisterFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher {

    protected EditText usernameInput;
    private Button loginButton;

    protected LockApiService2 apiService;
    private TextView countryCodeView;
    /**
     * Read from the arguments on each click; the value 10 selects the for-result verify path.
     */
    private int requestCode;
    private String[] countryCodes;
    private String[] countryNames;
    /**
     * Overwritten in onViewCreated from the stored preference, and later by a country chosen in
     * CountryCodeFragment.
     */
    private String mCountryCode = "86";
    private String type;
    /**
     * Set to "2" only when requestCode is 10, and passed on only by that path of goToVerify.
     */
    private String requestType;
    private String username;
    private LinearLayout numberLayout;

    private TextView prefixView;
    private TextView middleView;
    private TextView suffixView;
    /**
     * Placeholders for the 3, 4 and 4 digit groups of an 11-digit number.
     */
    private String prefixMask;
    private String middleMask;
    private String suffixMask;
    private View loginLineView;

    /**
     * 跳转到验证页面
     */
    private void goToVerify() {
        // Both paths start the verify screen and then finish this activity. Request code 10 uses
        // startVerifyForResult with requestType; any other code uses launch with the type
        // argument.
        if(requestCode==10){
            RegisterVerifyFragment.startVerifyForResult(getActivity(),requestCode,requestType,username,mCountryCode);
            getActivity().finish();
        }else {
            RegisterVerifyFragment.launch(getContext(),username,type,mCountryCode);
            getActivity().finish();
        }
    }

    /**
     * 启动注册页面（带返回值）
     */
    public static void launchForResult(Activity activity, int requestCode, String type) {
        // The same requestCode is used for startActivityForResult and also stored in the
        // arguments, where onClick reads it back.
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putString("type", type);
        activity.startActivityForResult(CommonFragmentActivity.createIntent(activity, "RegisterFragment", bundle, RegisterFragment.class), requestCode);
    }

    private void initViews(View rootView){
        loginLineView = rootView.findViewById(R.id.loginLine1);
        prefixView = (TextView) rootView.findViewById(R.id.num1);
        middleView = (TextView) rootView.findViewById(R.id.num2);
        suffixView = (TextView) rootView.findViewById(R.id.num3);
        prefixMask = "***";
        middleMask = "****";
        suffixMask = "****";
        prefixView.setText(prefixMask);
        middleView.setText(middleMask);
        suffixView.setText(suffixMask);
        numberLayout = (LinearLayout) rootView.findViewById(R.id.ll_number);
        // Tapping the masked number row focuses usernameInput and asks InputMethodManager to show
        // the keyboard for it.
        numberLayout .setOnClickListener(view -> {
            usernameInput.setFocusable(true);
            usernameInput.setFocusableInTouchMode(true);
            usernameInput.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) usernameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(usernameInput, 0);
        });
    }

    /**
     * Only dismisses the progress dialog; requestSmsCode calls it before the default error
     * handling.
     */
    public void onRequestFailed() {
        dismissProgress();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            return;
        } else {
            int length = s.length();
            // Sits outside the else-if chain, but no later branch matches a length of 0.
            if (length == 0) {
                prefixView.setText( "***");
            }
            if (length == 1) {
                prefixView.setText(s + "**");
            } else if (length == 2) {
                prefixView.setText(s + "*");
            } else if (length == 3) {
                prefixView.setText(s);
                middleView.setText("****");
            } else if (length == 4) {
                middleView.setText(s.charAt(3)+"***");
            } else if (length == 5) {
                middleView.setText(s.subSequence(3, 5) + "**");
            } else if (length == 6) {
                middleView.setText(s.subSequence(3, 6) + "*");
            } else if (length == 7) {
                middleView.setText(s.subSequence(3, 7));
                suffixView.setText("****");
            } else if (length == 8) {
                suffixView.setText(s.charAt(7)+"***");
            } else if (length == 9) {
                suffixView.setText(s.subSequence(7, 9) + "**");
            } else if (length == 10) {
                suffixView.setText(s.subSequence(7, 10) + "*");
            } else if (length == 11) {
                suffixView.setText(s.subSequence(7, 11));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text enables the button; the number's length is not checked here.
        loginButton.setEnabled(!TextUtils.isEmpty(s));
        loginButton.setClickable(!TextUtils.isEmpty(s));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 61: {
                CountryCodeBean bean = data.getParcelableExtra("country.bean");
                countryCodeView.setText("+" + bean.countryCode);
                mCountryCode = bean.countryCode;
                AppPreferences.setCountryCodeBean(getContext(), bean);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, cancel included. Dashes are removed, so "138-1234-5678" becomes
        // "13812345678".
        username=usernameInput.getEditableText().toString();
        username = username.replaceAll("-","");
        requestCode = getArguments().getInt("requestCode");
        type = getArguments().getString("type");
        switch (v.getId()) {
            case R.id.tv_cancel:
                getActivity().finish();
                break;
            case R.id.btn_login:
                if (username != null) {
                    // Request code 10 forces SMS type "2" and keeps it in requestType for
                    // goToVerify; other codes send the type argument unchanged.
                    if (requestCode == 10) {
                        requestType = "2";
                        requestSmsCode(username,requestType);
                    } else {
                        requestSmsCode(username,type);
                    }
                    break;
                } else {
                    ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
                }
                break;
            case R.id.tv_country_code:
                CountryCodeFragment.startForResult(this, 61);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode keeps the input and button above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fragment_register1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtils.setStatusBarStyle(getActivity(), true, true, R.color.ease_transparent);
        // Replaces the "86" default before the label at the end of this method is set from it.
        mCountryCode = AppPreferences.getCountryCodeBean(getContext()).countryCode;
        countryCodes = getResources().getStringArray(R.array.country_code);
        countryNames = getResources().getStringArray(R.array.country_name);
        usernameInput = (EditText) view.findViewById(R.id.et_username);
        usernameInput.setCursorVisible(true);
        loginButton = (Button) view.findViewById(R.id.btn_login);
        countryCodeView = (TextView) view.findViewById(R.id.tv_country_code);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView tvRegisterCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextPaint tp = tvRegisterCancel.getPaint();
        tp.setFakeBoldText(true);
        // initViews must run before the watcher is added, because onTextChanged writes to the mask
        // views it looks up.
        initViews(view);
        usernameInput.addTextChangedListener(this);
        loginButton.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        // The button stays disabled until afterTextChanged sees text.
        loginButton.setEnabled(false);
        loginButton.setClickable(false);
        apiService = ApiClient.getInstance().getHomeApi();

        countryCodeView.setText("+" + mCountryCode);
        usernameInput.requestFocus();

    }

    public Observable<ApiResponse<String>> buildCodeRequest(String phone,String type) {
        // Reads mCountryCode at call time, so a country picked after the screen opened applies to
        // the next request.
        return apiService.sendSmsCode(phone, mCountryCode, type);
    }


    /**
     * Empty input only shows a toast. Otherwise it shows progress and sends the request; on
     * success it toasts and calls goToVerify, which leaves this screen.
     */
    public void requestSmsCode(String phoneNumber, String reStype) {


        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(getString(R.string.login_phone_number_must_not_empty), getContext());
        } else if (phoneNumber == null) {
            ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
        } else {
            Observable<ApiResponse<String>> requestObservable = buildCodeRequest(phoneNumber, reStype);
            showWaitingProgress();
            sendRequest(requestObservable, stringApiResponse -> {
                dismissProgress();
                ToastUtil.show(getString(R.string.please_check_code), getContext());
                goToVerify();
            }, throwable -> {
                onRequestFailed();
                defaultRetrofitErrorHandle(throwable);
            });
        }
    }

}
