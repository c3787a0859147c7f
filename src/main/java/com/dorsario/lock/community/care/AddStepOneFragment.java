/*
 * Collects the phone number of the person to invite, either typed in or picked from the phone
 * book, and sends the invitation. The add button is enabled only while the input holds more than
 * ten characters. A phone-book pick comes back through onActivityResult under request code 1 and
 * is written into the same input. On send, the user's own number is refused; otherwise
 * inviteCustodian is called, and on success a PhoneNumberEvent carrying the number is posted on
 * the EventBus, which the step-two and step-three fragments subscribe to. Views are looked up and
 * listeners attached in onViewCreated, so every callback assumes it has already run.
 */
package com.dorsario.lock.community.care;

import android.annotation.TargetApi;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.community.care.event.PhoneNumberEvent;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.CodeExtractor;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

import java.util.Objects;

/**
 * 邀请关爱的第一步，APP主动的引导用户添加
 */

public class AddStepOneFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private ClearableEditText numberInput;

    private LinearLayout addressBookLayout;

    private HaloButton addButton;

    /**
     * Runs after every edit, including the setText from a phone-book pick, so the button always
     * follows the current text: 10 characters leave it disabled, and 11 or more enable it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String number = getNumber();
        addButton.setClickable(!TextUtils.isEmpty(number) && number.length() > 10);
        addButton.setEnabled(!TextUtils.isEmpty(number) && number.length() > 10);
    }

    private String getNumber(){
        return numberInput.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the input untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 1 matches the code passed to PhoneBookFragment.startPickerForFragment
            // in onClick.
            case 1:
                ContactBean contact = data.getParcelableExtra(
                        "extra.contact");
                // The picked phone is passed through CodeExtractor.extractCode and written back
                // into the contact; a null result shows the invalid-number toast instead of
                // filling the input.
                contact.phone = CodeExtractor.extractCode(contact.phone);
                String phone = contact.phone;
                if (phone != null) {
                    numberInput.setText(phone);
                    // Moves the cursor to the end of the inserted number.
                    numberInput.setSelection(contact.phone.length());
                } else {
                    ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
                }
                break;
        }
    }

    @TargetApi(19)
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.ll_address_book:
                //选择通讯录

                PhoneBookFragment.startPickerForFragment(this, 1);
                break;
            case R.id.btn_send:
                LogUtil.d("AddStepOneFragment","按钮");
                // Objects.equals also copes with a null stored phone without throwing. Entering
                // the logged-in user's own number stops here with a toast, and no request is sent.
                if (Objects.equals(getNumber(), SessionHelper.getCurrentPhone(getContext()))){
                    ToastUtil.show("本人手机号不能进行添加",getContext());
                    return;
                }
                //邀请对方 到下一步
                sendRequest(
                        ApiClient.getInstance().getMessageApi().inviteCustodian(getNumber()),
                        resp -> {
                            // getNumber is called when the response arrives, so the posted number
                            // is whatever the field holds when the invite succeeds.
                            EventBus.getDefault().post(new PhoneNumberEvent("AddStepOneFragment",getNumber()));
                        },
                        throwable -> defaultRetrofitErrorHandle(throwable));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_care_step_one,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberInput = (ClearableEditText) view.findViewById(R.id.cl_enter_number);
        // Showing the keyboard is deferred by 100 ms through the view's message queue rather than
        // run directly inside onViewCreated.
        numberInput.postDelayed(() -> {
            InputMethodManager inputMethodManager = (InputMethodManager) numberInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(numberInput, 0);
        }, 100);
        addressBookLayout = (LinearLayout) view.findViewById(R.id.ll_address_book);
        addButton = (HaloButton) view.findViewById(R.id.btn_send);
        // Starts disabled because the input is empty until afterTextChanged enables it.
        addButton.setClickable(false);
        addButton.setEnabled(false);

        numberInput.addTextChangedListener(this);
        addressBookLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }


}
