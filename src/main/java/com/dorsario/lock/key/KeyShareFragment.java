/*
 * Shares a lock key from a screen that opens with a KeyBean argument and the pairing record stored
 * for that key's MAC. The user picks temporary or permanent and a time-based or password-based
 * mode; refreshSpecification keeps the help text and the visible sections in step with those two
 * flags. Time-based sharing checks the contact rows, sends them as JSON in an API request and
 * opens the success screen when the request returns. Password-based sharing makes a password on
 * the device and passes it to the password success screen. A picked phone-book contact is written
 * into the row whose picker icon was tapped.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.service.util.DateUtils;
import app.tracking.StatsReporter;
import app.dialog.ListDialog;
import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.GreenTriangleRadioButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;
import rx.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class KeyShareFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // 在组件中的位置
    private int contactIndex;
    /**
     * Request code for the phone-book picker; onActivityResult handles only results that carry
     * this code.
     */
    private final int requestCode =  100;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if(resultCode != Activity.RESULT_OK){
                return;
            }
            ContactBean contact = data.getParcelableExtra("extra.contact");
            phoneInputs.get(contactIndex).setText(contact.phone);

            nameInputs.get(contactIndex).setText(contact.name);

            contactsLayout.postInvalidate();
        }
    }

    /**
     * Chosen from the category dialog. True means temporary, false means permanent, and it starts
     * as temporary.
     */
    private boolean isTemporary = true;

    private GreenTriangleRadioButton timeRadio;
    private GreenTriangleRadioButton passwordRadio;
    /**
     * Together with isTemporary, picks which of the four submit branches in onClick runs.
     */
    private boolean isTimeMode = true;

    CommonListItemView startTimeItem;
    CommonListItemView endTimeItem;

    private TextView specificationText;
    private CommonListItemView categoryItem;

    private LinearLayout timeLayout;
    private LinearLayout editContactLayout;

    /**
     * Defaults are set in onViewCreated to now and now plus one day; submitTimedShare sends them
     * as Unix seconds.
     */
    Date startDate = null;
    Date endDate = null;

    private TextView contactCountText;
    private LinearLayout contactsLayout;

    /**
     * Kept in parallel with nameInputs, with index i in each list belonging to the i-th row of
     * contactsLayout.
     */
    private ArrayList<ClearableEditText> phoneInputs = new ArrayList<>();
    private ArrayList<ClearableEditText> nameInputs = new ArrayList<>();

    /**
     * Count of contact rows shown. It starts at 1 for the row that onViewCreated adds.
     */
    private int contactCount = 1;

    private KeyBean keyBean;
    private PairLockResponse passwordInfo;
    /**
     * Phone-to-name map rebuilt by each validateContacts call and serialized to JSON for the share
     * requests.
     */
    private HashMap<String, String> contactMap = new HashMap<>();

    public KeyShareFragment() {
    }

    /**
     * The Parcelable key goes under "extra_key", which onViewCreated reads back. The key's name is
     * also passed to createIntent.
     */
    public static void start(Context context, KeyBean key) {
        Bundle args = new Bundle();
        args.putParcelable("extra_key", key);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, key.name,
                args, KeyShareFragment.class));
    }

    /**
     * The response string is not read. Hiding the progress, opening the success screen and
     * finishing the host activity ends the flow.
     */
    private void onShareSuccess(String ret) {
        dismissProgress();
        KeyShareSuccessFragment.start(getContext(), keyBean);
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        keyBean = getArguments().getParcelable("extra_key");
        if (keyBean == null) {
            getActivity().finish();
        }

        // The pairing record is looked up by the key's MAC. refreshSpecification and the password
        // branches of onClick read its mode and counters.
        passwordInfo = CommonKeyDao.getInstance(getActivity()).findById(keyBean.mac);
        if (passwordInfo == null) {
            getActivity().finish();
        }

        timeRadio = view.findViewById(R.id.share_rb_time);
        timeRadio.setOnCheckedChangeListener(this);

        passwordRadio = view.findViewById(R.id.share_rb_password);
        passwordRadio.setOnCheckedChangeListener(this);

        specificationText = view.findViewById(R.id.share_tv_specification);

        categoryItem = view.findViewById(R.id.share_rl_cate);
        categoryItem.setOnClickListener(this);

        timeLayout = view.findViewById(R.id.share_ll_time);

        editContactLayout = view.findViewById(R.id.share_ll_edit_contact);

        view.findViewById(R.id.share_btn_plus).setOnClickListener(this);
        view.findViewById(R.id.share_btn_reduce).setOnClickListener(this);

        contactCountText = view.findViewById(R.id.share_tv_contact_count);

        contactsLayout = view.findViewById(R.id.share_ll_contacts);

        startTimeItem = view.findViewById(R.id.share_rl_start_time);
        startTimeItem.setOnClickListener(this);
        endTimeItem = view.findViewById(R.id.share_rl_end_time);
        endTimeItem.setOnClickListener(this);

        view.findViewById(R.id.share_btn_submit).setOnClickListener(this);

        // The same Calendar gives both defaults: the start is the current moment and the end is
        // exactly one calendar day later.
        Calendar calendar = Calendar.getInstance();
        startDate = calendar.getTime();
        startTimeItem.setRightText(DateUtils.formatDateTime(calendar.getTimeInMillis()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        endDate = calendar.getTime();
        endTimeItem.setRightText(DateUtils.formatDateTime(calendar.getTimeInMillis()));

        if(keyBean.type == 10){//地锁不显示时长密码
            view.findViewById(R.id.share_rg_way).setVisibility(View.GONE);
        }

        // Run after all views are bound, because it writes to categoryItem, specificationText and
        // both layouts.
        refreshSpecification();

        addFirstContactRow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_share, container, false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.share_rb_time:
                isTimeMode = false;
                break;
            case R.id.share_rb_password:
                isTimeMode = true;
                break;
        }
        refreshSpecification();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_rl_start_time:
                chooseStartTime();
                break;
            case R.id.share_rl_end_time:
                chooseEndTime();
                break;
            case R.id.share_rl_cate:
                showCategoryDialog();
                break;
            case R.id.share_btn_submit:
                // The same analytics event is sent with a different label for type 10 than for
                // every other type.
                if(keyBean.type == 10){
                    StatsReporter.reportEventValue(getActivity(), "Click_Share_The_Key", "分享钥匙（地锁）");
                }else {
                    StatsReporter.reportEventValue(getActivity(), "Click_Share_The_Key", "分享钥匙（家庭门锁）");
                }
                if (isTemporary) {
                    if (isTimeMode) {
                        submitTimedShare();
                    } else {
                        // With the extra mode set, the admin password for the record's key id is
                        // shared as is. An empty result shows an error and the screen stays open.
                        if (passwordInfo.isExtraModeSet()) {
                            String adminPassword = LockManager.getInstance(getActivity())
                                    .getAdminPassword(passwordInfo.getKeyId());
                            if (TextUtils.isEmpty(adminPassword)) {
                                Toast.makeText(getActivity(),
                                        getResources().getString(R.string.make_temp_password_error), Toast
                                        .LENGTH_LONG).show();
                            } else {
                                KeySharePasswordSuccessFragment.start(getContext(), adminPassword);
                                getActivity().finish();
                            }
                        } else {
                            // The holder receives output from generateKeyPair, and only slot 0 is
                            // shown. Codes -1 to -4 each map to their own message, and any other
                            // non-zero code falls back to the parameter error.
                            String[] dynamicPswHolder = new String[2];
                            int code = Utils.generateKeyPair(getActivity(), keyBean.mac, dynamicPswHolder);
                            if (code == 0) {
                                KeySharePasswordSuccessFragment.start(getContext(), dynamicPswHolder[0]);
                                getActivity().finish();
                            } else if (code == -1) {
                                ToastUtil.show(getString(R.string.parameter_error), getContext());
                            } else if (code == -2) {
                                ToastUtil.show(getString(R.string.lock_does_not_exist), getContext());
                            } else if (code == -3) {
                                ToastUtil.show(getString(R.string.password_must_be_modified_to_authorize), getContext());
                            } else if (code == -4) {
                                ToastUtil.show(getString(R.string.please_open_the_door_and_try_again), getContext());
                            } else {
                                ToastUtil.show(getString(R.string.parameter_error), getContext());
                            }
                        }
                    }
                } else {
                    if (isTimeMode) {
                        submitForeverShare();
                    } else {
                        if (passwordInfo.isExtraModeSet()) {
                            String adminPassword = LockManager.getInstance(getActivity())
                                    .getAdminPassword(passwordInfo.getKeyId());
                            if (TextUtils.isEmpty(adminPassword)) {
                                Toast.makeText(getActivity(),
                                        getResources().getString(R.string.make_temp_password_error), Toast
                                        .LENGTH_LONG).show();
                            } else {
                                KeySharePasswordSuccessFragment.start(getContext(), adminPassword);
                                getActivity().finish();
                            }
                        } else {
                            // Permanent password sharing uses computeCheckDigits on the MAC and
                            // shows its result without checking a status code.
                            String dynamicPsw = Utils.computeCheckDigits(getContext(), keyBean.mac);
                            KeySharePasswordSuccessFragment.start(getContext(), dynamicPsw);
                            getActivity().finish();
                        }
                    }
                }

                break;
            case R.id.share_btn_plus:
                // Post-increment passes the old count as the new row's tag. Example: with one row,
                // the new row is tagged 1 and contactCount becomes 2 before addContactRow sets the
                // counter text, so the text shows 2.
                addContactRow(contactCount++);
                break;
            case R.id.share_btn_reduce:
                removeContactRow();
                break;
            case R.id.share_iv_add_contact:
                // The tag set in addContactRow tells onActivityResult which row receives the
                // picked contact.
                contactIndex = (int) v.getTag();
                PhoneBookFragment.startPickerForFragment(this,requestCode);
                break;
        }
    }

    private void showCategoryDialog() {
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.key_share_value_cate_temp));
        options.add(getString(R.string.key_share_value_cate_forever));
        // Choice 0 makes the share temporary and choice 1 makes it permanent. The text is
        // refreshed after any choice.
        ListDialog listDialog = new ListDialog(getContext(), null, options, (dialog, which) -> {
            if (which == 0) {
                isTemporary = true;
            } else if (which == 1) {
                isTemporary = false;
            }
            refreshSpecification();
        });
        listDialog.show();
    }

    private void submitForeverShare() {
        // A user who is not logged in is sent to login, and nothing is sent.
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getActivity());
            return;
        }
        if (!validateContacts()) {
            return;
        }

        String contactsJson = GsonHolder.getDefault().toJson(contactMap);
        String userId = SessionHelper.getCurrentUserId(getContext());
        // The unlock code comes from the key's MAC and goes to copyLock together with the contacts
        // JSON, country code and key fields. The type is sent as a string.
        String unlockCode = Utils.buildUnlockCode(getActivity(), keyBean.mac);

        Observable v = ApiClient.getInstance().getNoticeApi().copyLock(userId, contactsJson,
                AppPreferences.getCountryCodeBean(getContext()).countryCode, keyBean.id, unlockCode, keyBean.name,
                keyBean.type + "", "");
        showWaitingProgress();
        sendRequest(v, this::onShareSuccess);
    }

    private void submitTimedShare() {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getActivity());
            return;
        }
        if (!validateContacts()) {
            return;
        }

        // Milliseconds are divided by 1000 so the API gets Unix seconds. With the default dates,
        // end minus begin is 86400.
        long begin = startDate.getTime() / 1000;

        long end = endDate.getTime() / 1000;

        String contactsJson = GsonHolder.getDefault().toJson(contactMap);
        String userId = SessionHelper.getCurrentUserId(getContext());
        String phone = SessionHelper.getCurrentPhone(getContext());

        // An end at or before the start is refused after the contacts have passed validation, so
        // contact errors are reported first.
        if (end <= begin) {
            ToastUtil.show(getString(R.string.share_error_end_time), getContext());
            return;
        }

        String unlockCode = Utils.buildUnlockCode(getActivity(), keyBean.mac);

        Observable v = ApiClient.getInstance().getNoticeApi().createAuth(keyBean.id, userId, phone,
                contactsJson, keyBean.name, AppPreferences.getCountryCodeBean(getContext()).countryCode, begin, end,
                unlockCode, keyBean.type + "", "");
        showWaitingProgress();
        sendRequest(v, this::onShareSuccess);
    }

    private boolean validateContacts() {
        // The user's own phone is read once so each row can be compared with it.
        String phone = SessionHelper.getCurrentPhone(getContext());
        contactMap.clear();
        int size = phoneInputs.size();
        for (int i = 0; i < size; i++) {
            ClearableEditText phoneInput = phoneInputs.get(i);
            ClearableEditText nameInput = nameInputs.get(i);
            String p = phoneInput.getText().toString().trim();
            String n = nameInput.getText().toString().trim();
            // Rows are checked in order, and the first bad row stops the loop. An empty phone or
            // name, or the user's own phone, selects that field's text so it can be retyped.
            if (TextUtils.isEmpty(p)) {
                ToastUtil.show(getString(R.string.house_share_error_hint_contact), getContext());
                phoneInput.selectAll();
                contactsLayout.postInvalidate();
                return false;
            }
            if (TextUtils.isEmpty(n)) {
                ToastUtil.show(getString(R.string.house_share_error_hint_contact), getContext());
                nameInput.selectAll();
                contactsLayout.postInvalidate();
                return false;
            }
            if (p.equals(phone)) {
                ToastUtil.show(getString(R.string.house_share_error_hint_myself), getContext());
                phoneInput.selectAll();
                contactsLayout.postInvalidate();
                return false;
            }
            // A phone already entered in an earlier row is refused. Example: rows "123/A" and
            // "123/B" fail on the second row, and nothing is selected.
            if (contactMap.containsKey(p)) {
                ToastUtil.show(getString(R.string.user_repeat), getContext());
                return false;
            } else {
                contactMap.put(p, n);
            }
        }
        return true;
    }

    private void removeContactRow() {
        // The first row is never removed, so at least one contact row always stays.
        if (contactCount <= 1) {
            return;
        }
        // This works only if contactsLayout's children are exactly the rows, in order. Example:
        // with 3 rows, the count drops to 2 and child 2 plus list entry 2 are removed.
        int lastId = --contactCount;
        contactsLayout.removeViewAt(lastId);
        phoneInputs.remove(contactCount);
        nameInputs.remove(contactCount);
        contactCountText.setText(contactCount + "");
    }

    private void refreshSpecification() {
        if (isTemporary) {
            categoryItem.setRightText(getString(R.string.key_share_value_cate_temp));
            // Temporary time sharing is the only case that shows the start and end time section.
            if (isTimeMode) {
                specificationText.setText(R.string.key_share_specification_temp_time);
                timeLayout.setVisibility(View.VISIBLE);
                editContactLayout.setVisibility(View.VISIBLE);
            } else {
                if (passwordInfo.isExtraModeSet()) {
                    specificationText.setText(getResources().getString(R.string.key_share_specification_temp_password_shimao));
                } else {
                    // 普通动态密码
                    specificationText.setText(String.format(getString(R.string.key_share_specification_temp_password),
                            10 - (passwordInfo.getLocalAuthCount() - passwordInfo.getAuthCount()) + ""));
                }
                timeLayout.setVisibility(View.GONE);
                editContactLayout.setVisibility(View.GONE);
            }
        } else {
            categoryItem.setRightText(getString(R.string.key_share_value_cate_forever));
            // Permanent shares have no time range, so the time section is hidden in both modes.
            timeLayout.setVisibility(View.GONE);
            if (isTimeMode) {
                specificationText.setText(R.string.key_share_specification_forever_time);
                editContactLayout.setVisibility(View.VISIBLE);
            } else {
                if (passwordInfo.isExtraModeSet()) {
                    specificationText.setText(getResources().getString(R.string.key_share_specification_temp_password_shimao));
                } else {
                    // 普通动态密码
                    specificationText.setText(R.string.key_share_specification_forever_password);
                }
                editContactLayout.setVisibility(View.GONE);
            }
        }
    }

    private void addFirstContactRow() {
        addContactRow(0);
    }

    /**
     * Each row is inflated without a parent and then appended, so its position in contactsLayout
     * matches its position in phoneInputs and nameInputs.
     */
    private void addContactRow(int index) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.layout_et_contact, null);
        contactsLayout.addView(row);

        ClearableEditText etPhone = row.findViewById(R.id.share_et_contact);
        phoneInputs.add(etPhone);

        ClearableEditText etName = row.findViewById(R.id.share_et_contact_name);
        nameInputs.add(etName);

        ImageView iv = row.findViewById(R.id.share_iv_add_contact);
        iv.setOnClickListener(this);
        // The row index is stored on the picker icon so onClick can tell which row asked for a
        // contact.
        iv.setTag(index);

        contactCountText.setText(contactCount + "");
    }

    private void chooseStartTime() {
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback(new StartDateListener(this));
        builder.setCyclic(false);
        builder.setCurrentTime(System.currentTimeMillis());
        // The picker is seeded with the current start date, or with now if none is set.
        builder.setStartTime(startDate == null ? System.currentTimeMillis() : startDate.getTime());
        builder.setType(Type.ALL);
        TimePickerDialog dialog = builder.build();
        dialog.show();
    }


    private void chooseEndTime() {
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback(new EndDateListener(this));
        builder.setCyclic(false);
        // The picker is seeded one minute (60000 ms) after the start and with the current end.
        // With no end set, it uses the start plus one day (86400000 ms), which needs startDate to
        // be set.
        builder.setCurrentTime(startDate == null ? System.currentTimeMillis() : startDate.getTime() + 60000);
        builder.setStartTime(endDate == null ? startDate.getTime() + 86400000 : endDate.getTime());
        builder.setType(Type.ALL);
        TimePickerDialog picker = builder.build();
        picker.show();
    }
}
