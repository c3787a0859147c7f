/*
 * First step of changing the account phone. The user enters a new number and their current
 * password and may pick a country, and the password is checked with the server before the code
 * step opens. mCountryCode starts from the saved country, can be replaced by a pick from
 * CountryCodeFragment, and is passed on with the phone and password to PhoneNumberCodeFragment.
 * After the check passes, the picked country is saved to preferences and this host is finished.
 */
package com.dorsario.lock.setting.securitysetting.phonenumberchange;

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
import android.widget.EditText;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.util.regex.Pattern;

public class PhoneNumberChangeFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher {
    private CommonListItemView countryItemView ;
    private HaloButton nextButton;
    private ClearableEditText mPhoneNumber;
    private EditText passwordEditText;
    /**
     * A default only until onViewCreated replaces it with the saved country code.
     */
    private String mCountryCode = "86";
    private String phone;
    private String password;
    private LockApiService2 apiService;


    private Pattern phonePattern = Pattern.compile("^[1][3578][0-9]{9}$");
    /**
     * Set only when a country is picked in onActivityResult; null otherwise.
     */
    private CountryCodeBean selectedCountry ;

    public static void launch(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string
                .security_phone_change),"PhoneNumberChangeFragment",  null, PhoneNumberChangeFragment.class);
        context.startActivity(intent);
    }

    /**
     * Runs after the server accepts the password. Phone and password are read from the fields
     * again at this point, so the values passed on are those present when the response arrives.
     * The response string is not read.
     */
    private void onChangeSuccess(String response) {
        dismissProgress();
        phone = mPhoneNumber.getEditableText().toString();
        password = passwordEditText.getEditableText().toString();
        PhoneNumberCodeFragment.launch(getContext(), phone, password,mCountryCode);
        // The picked country is stored only here, after the password check passes, not at the
        // moment it is picked.
        AppPreferences.setCountryCodeBean(getContext(),selectedCountry);
        getActivity().finish();
    }


    /**
     * Only the hash of the current password is sent; the new phone is not part of this request.
     */
    private void submitPhoneChange(String password) {
        showWaitingProgress();
        sendRequest(apiService.checkPassword(HashUtil.hash
                        (password)), response -> onChangeSuccess(response),
                throwable -> onChangeError(throwable));
    }

    private void onChangeError(Throwable throwable) {
        dismissProgress();
        super.defaultRetrofitErrorHandle(throwable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_change, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiService = ApiClient.getInstance().getHomeApi();
        // Must run before initViews, which puts this code into the phone hint.
        mCountryCode = AppPreferences.getCountryCodeBean(getContext()).countryCode;
        initViews(view);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = mPhoneNumber.getEditableText().toString();
        // Only the phone field gates the next button. The password field also triggers this
        // watcher, but its content is not checked.
        nextButton.setEnabled(!TextUtils.isEmpty(phone));
    }

    public void initViews(View view) {
        countryItemView = (CommonListItemView) view.findViewById(R.id.rl_security_phone_change_countries);

        nextButton = (HaloButton) view.findViewById(R.id.btn_security_phone_change_next);
        nextButton.setEnabled(true);
        nextButton.setStatus(0);
        mPhoneNumber = (ClearableEditText) view.findViewById(R.id.et_phone_number);
        passwordEditText = (EditText) view.findViewById(R.id.update_phone_edt_pwd);

        mPhoneNumber.setHint("+" + mCountryCode + " " + getString(R.string.security_phone_please));
        countryItemView.setRightText(AppPreferences.getCountryCodeBean(getContext()).name);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        countryItemView.setOnClickListener(this);
        mPhoneNumber.addTextChangedListener(this);
        passwordEditText.addTextChangedListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current country unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 901 is the request code given to CountryCodeFragment.startForResult in onClick; the
            // result carries the picked CountryCodeBean under "country.bean".
            case 901:
                selectedCountry = data.getParcelableExtra
                        ("country.bean");
                mPhoneNumber.setHint("+" + selectedCountry.countryCode + " " + getString(R.string
                        .security_phone_please));
                mCountryCode = selectedCountry.countryCode;
                countryItemView.setRightText(selectedCountry.name);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, so phone and password hold current values whichever
        // view was tapped.
        phone = mPhoneNumber.getEditableText().toString();
        password = passwordEditText.getEditableText().toString();
        switch (v.getId()) {

            case R.id.btn_security_phone_change_next:
                submitPhoneChange(password);
                break;
            case R.id.rl_security_phone_change_countries:
                CountryCodeFragment.startForResult(this, 901);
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
