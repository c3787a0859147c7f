/*
 * Personal booking form: validates booker name, identity number and phone in that order, then
 * calls setBooker with type 0 and empty business id and company name. The first failing check
 * shows a toast and stops. Success returns a ScheduledPartyBean without company fields under
 * scheduled.party.bean with RESULT_OK and finishes the activity; the phone can be filled from a
 * contact picked with request code 111.
 */
package com.dorsario.lock.lanyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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

//填写个人信息
public class PersonalDetailsFragment extends BaseFragment implements View.OnClickListener{
    private SpaceBookService apiService;

    EditText orderNameEdit;

    private EditText identityEdit;
    private EditText phoneEdit;
    private ImageView contactPicker;
    private HaloButton bottomButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so the service exists before any click handler runs.
        apiService = ApiClient.getInstance().getVisitorApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderNameEdit = (EditText) view.findViewById(R.id.et_order_name);
        identityEdit = (EditText) view.findViewById(R.id.et_identification);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone_number);
        contactPicker = (ImageView) view.findViewById(R.id.iv_image_choice);
        bottomButton = (HaloButton) view.findViewById(R.id.bottom_button);

        contactPicker.setOnClickListener(this);
        bottomButton.setOnClickListener(this);

        orderNameEdit.addTextChangedListener(new PersonalNameWatcher(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 111 is read; a phone that extractCode rejects returns null,
        // shows a toast and leaves the field as it was.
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
                // Booker name is required, and getTextLength must not exceed 20; the toast is
                // formatted with 10 and 20.
                String oName = orderNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(oName)) {
                    ToastUtil.show(String.format(getString(R.string.can_not_empty), getText(R.string.order_person_s)), getContext());
                    return;
                }
                int len = ClickGuard.getTextLength(oName);
                if (len > 20) {
                    ToastUtil.show(String.format(getString(R.string.some_thing_name_is_too_long), getText(R.string.order_person_s),
                            10, 20), getContext());
                    return;
                }

                String identity = identityEdit.getText().toString().trim();
                if (TextUtils.isEmpty(identity)) {
                    ToastUtil.show(String.format(getString(R.string.can_not_empty), getText(R.string.identification)), getContext());
                    return;
                }
                // Exactly 18 characters are accepted; any other length stops with a toast.
                len = identity.length();
                if (len != 18) {
                    ToastUtil.show(String.format(getString(R.string.some_thing_length_must_be_x), getText(R.string.identification),
                            18), getContext());
                    return;
                }

                // Phone must be 11 characters and pass extractCode; the extracted value is what
                // gets sent.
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

                showWaitingProgress();
                // A final copy is needed because phone is reassigned above and the lambda captures
                // it.
                final String phone1 = phone;
                // Type 0 marks the personal form, so business id and company name go as empty
                // strings.
                sendRequest(apiService.setBooker(0, phone1, oName, identity, "", ""), id -> {
                    dismissProgress();
                    Intent intent = new Intent();
                    ScheduledPartyBean bean = new ScheduledPartyBean();
                    bean.mUserName = oName;
                    bean.mUserId = identity;
                    bean.mPhone = phone1;
                    bean.mId = id;
                    intent.putExtra("scheduled.party.bean", bean);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }, this::defaultRetrofitErrorHandle);
                break;
        }
    }

    /**
     * Launches this form for a result returned to the calling fragment under requestCode.
     */
    public static void start(BaseFragment fragment, int requestCode) {
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(),
                fragment.getString(R.string.personal_details),
                null,
                PersonalDetailsFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
