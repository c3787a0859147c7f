/*
 * Company booking form: validates company name, business id, booker name, identity number and
 * phone in that order on the bottom button, then registers the booker with the visitor API as type
 * 1. The first failing check shows a toast and stops. On success the server's id and the entered
 * values go back in a ScheduledPartyBean under scheduled.party.bean with RESULT_OK, and the
 * activity finishes. The phone can also be filled from a contact picked through PhoneBookFragment
 * with request code 111.
 */
package com.dorsario.lock.lanyuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chat.redpacket.ClickGuard;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.SpaceBookService;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.CodeExtractor;
import com.dorsario.tjjrj.R;

import app.common.ui.toast.ToastUtil;

public class CompanyDetailsFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set in onCreate, before any click can reach it.
     */
    private SpaceBookService apiService;

    EditText companyNameEdit;
    TextView mTvCompanyName;

    private EditText businessIdEdit;
    EditText orderNameEdit;

    private EditText identityEdit;
    private EditText phoneEdit;
    private ImageView contactPicker;
    private HaloButton bottomButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.getInstance().getVisitorApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        companyNameEdit = (EditText) view.findViewById(R.id.et_company_name);
        mTvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
        businessIdEdit = (EditText) view.findViewById(R.id.et_business_id);
        orderNameEdit = (EditText) view.findViewById(R.id.et_order_name);
        identityEdit = (EditText) view.findViewById(R.id.et_identification);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone_number);
        contactPicker = (ImageView) view.findViewById(R.id.iv_image_choice);
        bottomButton = (HaloButton) view.findViewById(R.id.bottom_button);

        contactPicker.setOnClickListener(this);
        bottomButton.setOnClickListener(this);

        companyNameEdit.addTextChangedListener(new CompanyNameWatcher(this));
        orderNameEdit.addTextChangedListener(new CompanyShortNameWatcher(this));

        // The edit field and mTvCompanyName switch places by making one text colour transparent:
        // focus shows the editable text with the cursor after it, losing focus shows
        // mTvCompanyName.
        companyNameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                String content = companyNameEdit.getText().toString();
                if (!content.isEmpty()) {
                    int len = content.length();
                    companyNameEdit.setSelection(len);
                }
                companyNameEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.jf_text));
                mTvCompanyName.setTextColor(Color.TRANSPARENT);
            } else {
                companyNameEdit.setTextColor(Color.TRANSPARENT);
                mTvCompanyName.setTextColor(ContextCompat.getColor(getContext(), R.color.jf_text));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 111 is handled; the picked phone goes through
        // CodeExtractor.extractCode, and a null result shows a toast and leaves the field
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                ContactBean contactBean = data.getParcelableExtra("extra.contact");
                contactBean.phone = CodeExtractor.extractCode(contactBean.phone);
                if (contactBean.phone != null) {
                    phoneEdit.setText(contactBean.phone);
                } else {
                    ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image_choice:
                PhoneBookFragment.startPickerForFragment(this, 111);
                break;
            case R.id.bottom_button:
                // Company name is required and ClickGuard.getTextLength must be at most 60; the
                // toast is formatted with 30 and 60.
                String cName = companyNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(cName)) {
                    Toast.makeText(getContext(),
                            String.format(getString(R.string.can_not_empty), getText(R.string.name_of_company)), Toast.LENGTH_SHORT).show();
                    return;
                }
                int len = ClickGuard.getTextLength(cName);
                if (len > 60) {
                    ToastUtil.show(String.format(getString(R.string.some_thing_name_is_too_long), getText(R.string.name_of_company),
                            30, 60), getContext());
                    return;
                }

                // Business id is required and at most 20 characters by String.length.
                String bId = businessIdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(bId)) {
                    ToastUtil.show(String.format(getString(R.string.can_not_empty), getText(R.string.businessId)), getContext());
                    return;
                }
                len = bId.length();
                if (len > 20) {
                    ToastUtil.show(String.format(getString(R.string.some_thing_length_must_be_x), getText(R.string.businessId),
                            20), getContext());
                    return;
                }

                // Booker name is required with a getTextLength of at most 20; the toast is
                // formatted with 10 and 20.
                String oName = orderNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(oName)) {
                    ToastUtil.show(String.format(getString(R.string.can_not_empty), getText(R.string.order_person_m)), getContext());
                    return;
                }
                len = ClickGuard.getTextLength(oName);
                if (len > 20) {
                    ToastUtil.show(String.format(getString(R.string.some_thing_name_is_too_long), getText(R.string.order_person_m),
                            10, 20), getContext());
                    return;
                }

                String identity = identityEdit.getText().toString().trim();
                if (TextUtils.isEmpty(identity)) {
                    ToastUtil.show(String.format(getString(R.string.can_not_empty), getText(R.string.identification)), getContext());
                    return;
                }
                // Length must be exactly 18, so 17 or 19 characters are both rejected.
                len = identity.length();
                if (len != 18) {
                    ToastUtil.show(String.format(getString(R.string.some_thing_length_must_be_x), getText(R.string.identification),
                            18), getContext());
                    return;
                }

                // Phone must be exactly 11 characters and then pass extractCode; the returned
                // value, not the raw text, is sent and stored.
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(String.format(getString(R.string.can_not_empty), getText(R.string.phone_number)), getContext());
                    return;
                } else if (phone.length() != 11) {
                    ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
                    return;
                } else {
                    phone = CodeExtractor.extractCode(phone);
                    if (phone == null) {
                        ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
                        return;
                    }
                }

                // Progress is dismissed in the success callback; the error path goes only to
                // defaultRetrofitErrorHandle.
                showWaitingProgress();
                // phone is reassigned above, so a final copy is needed for the lambda to capture
                // it.
                final String phone1 = phone;
                // Argument order is type, phone, booker name, identity, business id, company name;
                // type 1 is the company form.
                sendRequest(apiService.setBooker(1, phone1, oName, identity, bId, cName), id -> {
                    dismissProgress();
                    Intent intent = new Intent();
                    ScheduledPartyBean bean = new ScheduledPartyBean();
                    bean.mCompanyName = cName;
                    bean.mCompanyNo = bId;
                    bean.mUserName = oName;
                    bean.mUserId = identity;
                    bean.mPhone = phone1;
                    // The id comes from the server reply; the other fields repeat what was
                    // entered.
                    bean.mId = id;
                    intent.putExtra("scheduled.party.bean", bean);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }, this::defaultRetrofitErrorHandle);
                break;
        }
    }

    /**
     * Launches this form for a result delivered back to the calling fragment under requestCode.
     */
    public static void start(BaseFragment fragment, int requestCode) {
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(),
                fragment.getString(R.string.company_details),
                null,
                CompanyDetailsFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
