/*
 * Lets the user share a key with a family member by entering or picking a name and phone number
 * and choosing a country code. The phone-book and country-code pickers report back through
 * onActivityResult and fill the fields. The share button turns those fields into a ContactInfo
 * posted on the EventBus. A ShareListEvent subscription redraws the family-member list with the
 * owner's nickname. mCountryCode holds the "+"-prefixed code shown in the label, and the "+" is
 * stripped only when the contact is posted.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.EventBus;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.views.ClearableEditText;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.ContactInfo;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.util2.CodeExtractor;
import com.dorsario.tjjrj.R;

public class KeyShareToFamilyQuickFragment extends KeyShareToFamilyBaseFragment implements View.OnClickListener {
    private ClearableEditText contactNameEdit;
    private ClearableEditText contactPhoneEdit;

    private ImageView addContactView;
    private ViewGroup familyMemberLayout;
    private LayoutInflater mInflater;
    private KeyBean mKeyBean;
    private HouseBean mHouseBean;
    private VillageBean mVillageBean;
    private ContactBean selectedContact;
    private boolean hasPendingShare = false;
    private boolean isFirstLoad = true;

    private TextView countryCodeView;
    /**
     * Replaced in onViewCreated with "+" plus the stored preference code, so once the view exists
     * it carries the "+" prefix.
     */
    private String mCountryCode = "86";
    private String ownerNickName = "";
    private int keyType;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_share_to_family_quick, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        // Starts from the country code saved in preferences; the user can change it only through
        // the picker started for request 2.
        mCountryCode = "+" + AppPreferences.getCountryCodeBean(getContext()).countryCode;

        contactNameEdit = (ClearableEditText) view.findViewById(R.id.share_et_contact_name);
        countryCodeView = (TextView) view.findViewById(R.id.tv_country_code);
        contactPhoneEdit = (ClearableEditText) view.findViewById(R.id.share_et_contact);
        addContactView = (ImageView) view.findViewById(R.id.share_iv_add_contact);
        countryCodeView.setOnClickListener(this);
        addContactView.setOnClickListener(this);
        familyMemberLayout = (ViewGroup) view.findViewById(R.id.ll_family_member);
        view.findViewById(R.id.btn_share_now).setOnClickListener(this);

        countryCodeView.setText(mCountryCode);
        // The fragment must be created with an arguments bundle holding these keys; a missing int
        // key yields 0.
        keyType = getArguments().getInt("extra.key.type");
        mKeyBean = getArguments().getParcelable("extra.keys");
        mHouseBean = getArguments().getParcelable("extra.houses");
        mVillageBean = getArguments().getParcelable("extra.villages");
        // Loading the nickname before subscribing means ownerNickName is set before the first list
        // event is handled.
        loadNickName();
        // Each list event reloads the nickname first, so a renamed user is shown when the member
        // list is rebuilt.
        subscribeEvent(KeyShareToFamilyFragment.ShareListEvent.class, event -> {
            loadNickName();
            addFamilyMembers(familyMemberLayout, event.beanList, ownerNickName);
        });
    }

    /**
     * With no current user, ownerNickName keeps its previous value ("" on first load); an empty
     * nickname falls back to the init_name string.
     */
    private void loadNickName() {
        DBUser user = SessionHelper.getCurrentUser(getActivity());
        if (null != user) {
            ownerNickName = user.getNickName();
            if (TextUtils.isEmpty(ownerNickName)) {
                ownerNickName = getString(R.string.init_name);
            }
        }
    }

    private void startShare() {
        // Only the phone field is required; an empty name is still sent as the token.
        if (TextUtils.isEmpty(contactPhoneEdit.getText().toString())) {
            ToastUtil.show("请输入手机号", getActivity());
            return;
        }
        final String phone = contactPhoneEdit.getText().toString();
        // Keep only the last 11 digits of longer numbers
        String tempPhone;
        // Numbers longer than 11 characters keep their last 11, e.g. "8613812345678" (13 chars)
        // becomes "13812345678".
        if (phone.length() > 11)
            tempPhone = phone.substring(phone.length() - 11, phone.length());
        else
            tempPhone = phone;
        final ContactInfo contact = new ContactInfo();
        contact.setToken(contactNameEdit.getText().toString());
        contact.setContactNumber(tempPhone);
        // "+86" becomes "86"; the receiver gets the country code without its prefix.
        contact.setCountryCode(mCountryCode.replace("+", ""));
        // Nothing is sent from here; the share itself is left to whatever handles ContactInfo on
        // the bus.
        EventBus.getDefault().post(contact);
    }


    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves every field unchanged.
        switch (result) {
            case Activity.RESULT_OK:
                switch (request) {
                    // Result of the phone-book picker started in onClick with request code 1.
                    case 1:
                        selectedContact = data.getParcelableExtra("extra.contact");
                        // The stored phone is replaced by the extracted value; a null result
                        // leaves both fields untouched and shows an error toast instead.
                        selectedContact.phone = CodeExtractor.extractCode(selectedContact.phone);
                        if (selectedContact.phone != null) {
                            contactNameEdit.setText(selectedContact.name);
                            contactPhoneEdit.setText(selectedContact.phone);
                        } else {
                            ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
                        }
                        break;
                    // Result of the country-code picker started with request code 2; the label and
                    // mCountryCode are updated together so the posted code matches what is shown.
                    case 2:
                        CountryCodeBean countryCodeBean = data.getParcelableExtra("country.bean");
                        countryCodeView.setText("+" + countryCodeBean.countryCode);
                        mCountryCode = "+" + countryCodeBean.countryCode;
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to the contact picker, the share action or the country-code
        // picker.
        switch (view.getId()) {
            case R.id.share_iv_add_contact:
                PhoneBookFragment.startPickerForFragment(KeyShareToFamilyQuickFragment.this, 1);
                break;
            case R.id.btn_share_now:
                startShare();
                break;
            case R.id.tv_country_code:
                CountryCodeFragment.startForResult(KeyShareToFamilyQuickFragment.this, 2);
                break;
        }
    }
}
