/*
 * Lets a user share access with one or more visitors for a time window, either as a key or as a
 * password. onViewCreated reads an optional single key, a house and a village id from the
 * arguments, sets a default window from now to one day later, builds the first contact row and
 * decides whether the password option is shown. Each contact row adds its country-code view, phone
 * field and name field to three parallel lists at the same position. On submit, onClick picks one
 * of four paths by whether a key was passed and which option is selected. Three of them first run
 * validateContacts, which fills contactMap and the name, phone and code fields that the requests
 * then read.
 */
package com.dorsario.lock.key;

import com.dorsario.component.bean.ApiResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.rx.AppSchedulers;
import app.rx.RxFactory;
import com.dorsario.lock.service.util.DateUtils;
import app.tracking.StatsReporter;
import app.dialog.CommonDialog;
import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.ChildClickableLinearLayout;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.community.visitor.bean.CreateVisitorBean;
import com.dorsario.lock.community.visitor.bean.QrcodeInfoBean;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.CommunityService;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.NotificationHelper;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

public class KeyShareToVistorFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private LinearLayout contactsLayout;
    private CommonListItemView startTimeItem;
    private CommonListItemView endTimeItem;
    private HaloButton submitButton;
    private TextView mTitleText;
    private TextView houseNameText;
    private ChildClickableLinearLayout topLayout;
    private CheckBox keyCheckBox, passCheckBox;
    /**
     * Read on the house path: onClick checks its type for the stats event, and createOncePassword
     * uses its name and id.
     */
    VillageBean village;
    String villageId;
    HouseBean house;
    TextView villageName;
    /**
     * When non-null the screen shares this one lock: submit goes to shareKey or
     * shareLocalPassword, contact keys drop the country code, and the village name is hidden.
     */
    private KeyBean keyBean;
    /**
     * Request codes that onActivityResult uses to tell a picked contact from a picked country
     * code.
     */
    private final int REQUEST_CODE_CONTACT = 100;
    private final int REQUEST_CODE_COUNTRY = 101;
    /**
     * Row whose country-code view was tapped, taken from that view's tag, so the picked code is
     * written back into the same row.
     */
    private int countryCodeIndex;
    // 手机号的正则表达式
    private Pattern mPhone = Pattern.compile("[0-9]*");
    /**
     * Parallel lists indexed by contact row: addContactRow appends one entry to each, so position
     * i in all three belongs to the same row.
     */
    private ArrayList<ClearableEditText> phoneEdits = new ArrayList<>();
    private ArrayList<ClearableEditText> nameEdits = new ArrayList<>();
    private ArrayList<TextView> countryCodeViews = new ArrayList<>();
    /**
     * currentPhoneEdit and currentNameEdit are overwritten by the loops in validateContacts and
     * afterTextChanged, so after either loop they point at the last row, which onShareSuccess
     * clears.
     */
    private ClearableEditText phoneEdit, nameEdit, currentPhoneEdit, currentNameEdit;

    /**
     * Both are set in onViewCreated before any picker can open; the share methods send them as
     * whole seconds since the epoch.
     */
    private Date startDate = null;
    private Date endDate = null;

    /**
     * Upper bound for the end picker in milliseconds; the start picker's bound is mEndTime −
     * 86,400,000 + 60,000, which works out to the year end minus exactly one day.
     */
    private long mEndTime;

    private int mode = 1;
    /**
     * Read back in onActivityResult to decide which row receives the picked contact's phone and
     * name.
     */
    private int contactIndex = 0; // 被点击的位置
    /**
     * Keys are "+code phone" on the house path and the bare phone on the key path, values are
     * names; two rows with the same key collapse to one entry and the later name wins. It is sent
     * to the server as JSON.
     */
    private HashMap<String, String> contactMap = new HashMap<>();
    /**
     * 0 shares a key, 1 shares a password; it starts at 0 and only the option taps in onClick
     * change it.
     */
    private int shareType = 0;
    /**
     * Copy of the submit state computed by afterTextChanged, so that switching options restores it
     * rather than enabling submit unconditionally.
     */
    private boolean submitEnabled = false;
    /**
     * Decides whether the password option row is shown; worked out once in onViewCreated.
     */
    private boolean passwordAllowed = false;
    /**
     * Values of the last row checked by validateContacts; createOncePassword sends these, so they
     * are only current right after validation has passed.
     */
    private String name, phone, code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_share_vistor, container,
                false);
    }

    /**
     * Reads the arguments, wires the views, sets the default window and builds the area label and
     * password rule; the label and rule depend on whether a house, a key or both were passed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Which of the key and the house is present decides the share path in onClick and the
        // label built below.
        keyBean = getArguments().getParcelable("extra_keybean");
        villageId = getArguments().getString("extra_village");
        house = getArguments().getParcelable("extra_house");

        // The latest selectable end is one minute (60_000 ms) before DateUtils.getYearEnd for the
        // current year. It is computed once here, so a screen left open keeps the year it was
        // opened in.
        mEndTime = DateUtils.getYearEnd(Calendar.getInstance().get(Calendar.YEAR)).getTime() - 60_000;

        contactsLayout = (LinearLayout) view.findViewById(R.id.share_ll_contacts);

        startTimeItem = (CommonListItemView) view
                .findViewById(R.id.share_rl_start_time);
        startTimeItem.setOnClickListener(this);
        endTimeItem = (CommonListItemView) view
                .findViewById(R.id.share_rl_end_time);
        endTimeItem.setOnClickListener(this);
        submitButton = (HaloButton) view.findViewById(R.id.share_btn_submit);

        mTitleText = (TextView) view.findViewById(R.id.title_text);

        houseNameText = (TextView) view.findViewById(R.id.tv_house_name);

        topLayout = (ChildClickableLinearLayout) view.findViewById(R.id.ll_top);
        keyCheckBox = (CheckBox) view.findViewById(R.id.key_chx);
        passCheckBox = (CheckBox) view.findViewById(R.id.pass_chx);
        villageName = (TextView) view.findViewById(R.id.tv_village_name);
        keyCheckBox.setOnClickListener(this);
        passCheckBox.setOnClickListener(this);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        view.findViewById(R.id.rl_key).setOnClickListener(this);
        view.findViewById(R.id.rl_pass).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        // The start defaults to the moment the screen opens.
        this.startDate = calendar.getTime();
        startTimeItem.setRightText(DateUtils.formatTime(calendar.getTimeInMillis()));

        // 默认结束时间为开始时间一天之后
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        this.endDate = calendar.getTime();
        endTimeItem.setRightText(DateUtils.formatTime(calendar.getTimeInMillis()));
        // The village is loaded only when an id was passed in the arguments.
        if (!TextUtils.isEmpty(villageId)) {
            loadVillage();
        }

        // The shared title bar is hidden; the layout's own back view closes the activity through
        // onClick.
        getTitleBar().setVisibility(View.GONE);

        // Builds row 0; its add-contact and country-code views carry tag 0, so picker results land
        // in that row.
        addContactRow(0);

        StringBuffer keyLockName = new StringBuffer();
        keyLockName.append("通行区域：");
        if (house != null) {
            // Each key of the house adds its bracketed name followed by the list separator, and
            // any key that allows a once password makes the password option available.
            for (KeyBean keyBean : house.keyBeanList) {
                keyLockName.append("【");
                keyLockName.append(keyBean.name);
                keyLockName.append("】");
                keyLockName.append("、");
                if (keyBean.isOncePassword()) {
                    passwordAllowed = true;
                }
            }
        }

        // A single key overrides the house result: only type 0 allows a password, any other type
        // hides the option.
        if (keyBean != null) {
            if (keyBean.type == 0) {
                passwordAllowed = true;
            } else {
                passwordAllowed = false;
            }
            villageName.setVisibility(View.GONE);
            // With both a house and a key, the key's name comes last and gets no separator after
            // it.
            keyLockName.append("【");
            keyLockName.append(keyBean.name);
            keyLockName.append("】");
        }
        
        if (passwordAllowed) {
            view.findViewById(R.id.rl_pass).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.rl_pass).setVisibility(View.GONE);
        }

        String villageName = keyLockName.toString();
        // Drops the trailing separator left by the house loop, e.g. "【A】、【B】、" becomes "【A】、【B】".
        if (villageName.endsWith("、")) {
            villageName = villageName.substring(0, villageName.length() - 1);
        }

        houseNameText.setText(villageName);
    }

    /**
     * Shows progress and runs VisitorVillageFetcher in the background through executeBkgTask,
     * handing success and error to the two action objects, each given this fragment.
     */
    private void loadVillage() {
        showWaitingProgress();
        executeBkgTask(RxFactory.fromCallable(new VisitorVillageFetcher(this)),
                new VisitorVillageLoadAction(this),
                new VisitorLoadErrorAction(this));
    }

    /**
     * Tapping either the checkbox or its whole row selects that option, so the two options behave
     * as a radio pair.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.key_chx:
        case R.id.rl_key:
            // Both branches leave the key option checked and the password option cleared, so
            // tapping an already checked box keeps it checked.
            if (keyCheckBox.isChecked()) {
                keyCheckBox.setChecked(true);
                passCheckBox.setChecked(false);
            } else {
                keyCheckBox.setChecked(true);
                passCheckBox.setChecked(false);
            }
            shareType = 0;
            // Restores the submit state last computed by afterTextChanged instead of enabling
            // submit unconditionally.
            if (submitEnabled) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            // Makes the top section's children clickable; the password branch leaves this setting
            // as it was.
            topLayout.setChildClickable(true);
            break;
        case R.id.pass_chx:
        case R.id.rl_pass:
            if (passCheckBox.isChecked()) {
                passCheckBox.setChecked(true);
                keyCheckBox.setChecked(false);
            } else {
                passCheckBox.setChecked(true);
                keyCheckBox.setChecked(false);
            }
            shareType = 1;
            if (submitEnabled) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            break;
        case R.id.back:
            getActivity().finish();
            break;
        case R.id.share_iv_add_contact:
            // The icon's tag is the row index given by addContactRow.
            contactIndex = (int) v.getTag();
            PhoneBookFragment.startPickerForFragment(this, REQUEST_CODE_CONTACT);
            break;
        case R.id.tv_country_code:
            countryCodeIndex = (int) v.getTag();
            CountryCodeFragment.startForResult(this, REQUEST_CODE_COUNTRY);
            break;
        case R.id.share_rl_start_time:
            chooseStartTime();
            break;
        case R.id.share_rl_end_time:
            chooseEndTime();
            break;
        case R.id.share_btn_submit:
            // With a key, option 0 sends a server authorization and option 1 makes a password from
            // local lock data; without a key, option 0 invites visitors to the house and option 1
            // requests a once password. Only village types 0 and 4 report a stats event.
            if (keyBean != null) {
                if (shareType == 0) {
                    shareKey();
                } else {
                    shareLocalPassword();
                }
            } else {
                if (shareType == 0) {
                    if (village.type == 0) {
                        StatsReporter
                            .reportEventValue(getActivity(), "Click_Share_The_Key", "分享钥匙（小区门禁）");
                    } else if (village.type == 4) {
                        StatsReporter
                            .reportEventValue(getActivity(), "Click_Share_The_Key", "分享钥匙 (办公门禁)");
                    }
                    createVisitor();
                } else {
                    createOncePassword();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Clears only the row referenced by currentPhoneEdit and currentNameEdit, which after
     * validateContacts is the last row; other rows keep their text.
     */
    private void onShareSuccess(Object object) {
        dismissProgress();
        currentPhoneEdit.setText("");
        currentNameEdit.setText("");
        ToastUtil.show("分享成功", getContext());
    }

    /**
     * Hides the progress and shows a toast on the UI thread through NotificationHelper.
     */
    private void onShareError(String message) {
        dismissProgress();
        NotificationHelper.showToastOnUiThread(getActivity());
    }

    /**
     * Sends an authorization for the single key to the validated contacts. The checks run in
     * order: login (otherwise the login screen opens), then contacts, then the window, and the
     * request is built only after all three pass.
     */
    private void shareKey() {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getActivity());
            return;
        }

        if (!validateContacts()) {
            return;
        }
        // Integer division drops sub-second parts, so start 5,000,100 ms and end 5,000,900 ms both
        // become 5,000 s and are rejected by the check below.
        long start = startDate.getTime()/ 1000;
        long end = endDate.getTime() / 1000;
        String contactString = GsonHolder.getDefault().toJson(contactMap);
        String userId = SessionHelper.getCurrentUserId(getContext());
        String phone = SessionHelper.getCurrentPhone(getContext());

        if (end <= start) {
            ToastUtil.show(getString(R.string.share_error_end_time), getContext());
            return;
        }

        // The unlock code is built from the lock's MAC and sent with the request.
        String password = Utils.buildUnlockCode(getActivity(), keyBean.mac);
        LockApiService lockService = ApiClient.getInstance().getNoticeApi();
        // keyBean.type goes as a string, and the country code sent is the user's saved one, since
        // contact keys on this path carry no code.
        Observable<ApiResponse<String>> task = lockService.createAuth(keyBean.id, userId,
                phone, contactString, keyBean.name, AppPreferences.getCountryCodeBean(getContext()).countryCode,
                start, end, password, keyBean.type + "", "");
        showWaitingProgress();
        sendRequest(task,
                error -> {
                    onShareError(error);
                });
    }

    // ===================multiple contacts part===========================

    private boolean validateContacts() {
        // Checks rows in order and stops at the first bad one, selecting its text and showing a
        // toast. A row fails on an empty phone, on a phone equal to the user's own, or on an empty
        // name. On success, contactMap holds one entry per distinct key and name, phone and code
        // hold the last row's values.
        String myphone = SessionHelper.getCurrentPhone(getContext());
        contactMap.clear();
        int size = phoneEdits.size();
        boolean result = false;
        for (int i = 0; i < size; i++) {
            currentPhoneEdit = phoneEdits.get(i);
            currentNameEdit = nameEdits.get(i);
            phone = currentPhoneEdit.getText().toString().trim();
            name = currentNameEdit.getText().toString().trim();
            code = countryCodeViews.get(i).getText().toString().trim();
            // Normalizes to exactly one leading plus: "86" and "+86" both end as "+86", and any
            // plus inside the text is removed.
            code = code.replace("+", "");
            code = "+" + code;
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(getString(R.string.house_share_error_hint_contact), getContext());
                currentPhoneEdit.selectAll();
                contactsLayout.postInvalidate();
                return result;
            }
            // Compares the entered digits without a country code against the user's own phone.
            if (phone.equals(myphone)) {
                ToastUtil.show(getString(R.string.house_share_error_hint_myself), getContext());
                currentPhoneEdit.selectAll();
                contactsLayout.postInvalidate();
                return result;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(getString(R.string.house_share_error_hint_contact), getContext());
                currentNameEdit.selectAll();
                contactsLayout.postInvalidate();
                return result;
            }
            // For code "+1" and phone "5550100" the key is "+1 5550100" on the house path, but
            // just "5550100" when a key is being shared.
            String key = code + " " + phone;
            if (keyBean != null) {
                key = phone;
            }
            contactMap.put(key, name);
        }
        result = true;
        return result;
    }

    /**
     * Inflates one row, appends it to contactsLayout and pushes its country-code view, phone field
     * and name field onto the three lists. index must equal the lists' current size so that tags
     * and list positions agree. Both fields get this fragment as their text watcher.
     */
    private void addContactRow(int index) {
        View contactRow = LayoutInflater.from(getContext()).
                inflate(R.layout.layout_et_contact_vistor, null);
        contactsLayout.addView(contactRow);

        TextView tvCountryCode = ((TextView)contactRow.findViewById(R.id.tv_country_code));
        tvCountryCode.setVisibility(View.VISIBLE);
        tvCountryCode.setOnClickListener(this);
        tvCountryCode.setTag(index);
        countryCodeViews.add(tvCountryCode);
        phoneEdit = (ClearableEditText) contactRow.findViewById(R.id.share_et_contact);
        phoneEdits.add(phoneEdit);
        nameEdit = (ClearableEditText) contactRow.findViewById(R.id.share_et_contact_name);
        nameEdits.add(nameEdit);
        ImageView imageView = (ImageView) contactRow.findViewById(R.id.share_iv_add_contact);
        imageView.setOnClickListener(this);
        imageView.setTag(index);
        phoneEdit.addTextChangedListener(this);
        nameEdit.addTextChangedListener(this);
    }

    /**
     * Invites the validated contacts to the house for the window, so house must be set on this
     * path. The call runs on the compute scheduler and its result is handled on the main thread:
     * success clears the last row, a server failure shows its message in showMessageDialog, and a
     * thrown error goes to defaultRetrofitErrorHandle.
     */
    private void createVisitor() {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            return;
        }

        if (!validateContacts()) {
            return;
        }

        String contactString = GsonHolder.getDefault().toJson(contactMap);
        String userId = SessionHelper.getCurrentUserId(getContext());
        String phone = SessionHelper.getCurrentPhone(getContext());

        long start = startDate.getTime() / 1000;
        long end = endDate.getTime() / 1000;
        if (end <= start) {
            ToastUtil.show(getString(R.string.share_error_end_time), getContext());
            return;
        }
        showWaitingProgress();
        LockApiService lockService = ApiClient.getInstance().getNoticeApi();
        lockService.inviteVisitor(userId, phone, contactString,
                AppPreferences.getCountryCodeBean(getContext()).countryCode,
                start, end, house.id, house.name, "")
                .subscribeOn(AppSchedulers.getComputeScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        onShareSuccess(result.message);
                    } else {
                        dismissProgress();
                        showMessageDialog(getActivity(), result.message);
                    }
                }, this::defaultRetrofitErrorHandle);
    }

    /**
     * Opens a picker given the start date as current time, the existing end (or start plus one day
     * when end is null) as start time, and mEndTime as end time. The callback only stores and
     * shows the choice; end must still be after start at submit.
     */
    private void chooseEndTime() {
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback((picker, timeToDate) -> {
            endDate = new Date(timeToDate);
            endTimeItem.setRightText(DateUtils.formatTime(endDate.getTime()));
        });
        builder.setCyclic(false);
        builder.setCurrentTime(startDate == null ? System.currentTimeMillis() : startDate.getTime());
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which still fits in an int before being
        // added to the long.
        builder.setStartTime(endDate == null ? startDate.getTime() + 24 * 60 * 60 * 1000 : endDate.getTime());
        builder.setEndTime(mEndTime);
        builder.setType(Type.ALL);
        builder.build().show();
    }

    /**
     * Opens a picker from the current start up to one day before the year end, and keeps the end
     * consistent afterwards. If the latest start is picked, the end is pinned to mEndTime, because
     * start plus one day would go one minute past mEndTime. Otherwise an end earlier than the new
     * start moves to start plus one day; an end equal to the start is kept and is rejected at
     * submit.
     */
    private void chooseStartTime() {
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback((picker, timeToDate) -> {
            startDate = new Date(timeToDate);
            startTimeItem.setRightText(DateUtils.formatTime(startDate.getTime()));
            if (startDate.getTime() == mEndTime - 24 * 60 * 60 * 1000 + 60_000) {
                endDate = new Date(mEndTime);
                endTimeItem.setRightText(DateUtils.formatTime(endDate.getTime()));
            } else if (endDate.getTime() < startDate.getTime()) {
                endDate = new Date(startDate.getTime() + 24 * 60 * 60 * 1000);
                endTimeItem.setRightText(DateUtils.formatTime(endDate.getTime()));
            }
        });
        builder.setCyclic(false);
        builder.setCurrentTime(System.currentTimeMillis());
        builder.setStartTime(startDate == null ? System.currentTimeMillis() : startDate.getTime());
        builder.setEndTime(mEndTime - 24 * 60 * 60 * 1000 + 60_000);
        builder.setType(Type.ALL);
        builder.build().show();
    }

    /**
     * Shows a dialog that outside touches and cancelling cannot close and whose cancel button is
     * hidden, so the OK button is the way to dismiss it.
     */
    public static void showMessageDialog(Activity activity, String message) {
        CommonDialog clearLogDialog = new CommonDialog(activity);
        clearLogDialog.setCanceledOnTouchOutside(false);
        clearLogDialog.setCancelable(false);
        clearLogDialog.setMessage(message);
        clearLogDialog.setOkButtonDismissing(R.string.ok, (view) -> clearLogDialog.dismiss());
        clearLogDialog.setCancelButtonVisible(false);
        clearLogDialog.show();
    }

    /**
     * Makes a password from the stored pairing record for the key's MAC. If that record has the
     * extra mode set, the lock's admin password is shown instead, or an error toast appears when
     * none is stored. Otherwise Utils.generateKeyPair fills the array and returns a status. On
     * success passwords[0] opens the success screen and this activity finishes; each failure
     * status maps to a toast.
     */
    private void shareLocalPassword() {
        CommonKeyDao dao = CommonKeyDao.getInstance(getActivity());
        PairLockResponse bean = dao.findById(keyBean.mac);
        if (bean.isExtraModeSet()) {
            LockManager lockManager = LockManager.getInstance(getActivity());
            String adminPassword = lockManager.getAdminPassword(bean.getKeyId());
            if (!TextUtils.isEmpty(adminPassword)) {
                KeySharePasswordSuccessFragment.start(getContext(), adminPassword);
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.make_temp_password_error),
                        Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Two slots for generateKeyPair to fill; only the first is shown to the user.
        String[] passwords = new String[2];
        int result = Utils.generateKeyPair(getActivity(), keyBean.mac,
                passwords);
        if (result == 0) {
            KeySharePasswordSuccessFragment.start(getContext(), passwords[0]);
            getActivity().finish();
        } else if (result == -1) {
            ToastUtil.show(getString(R.string.parameter_error), getContext());
        } else if (result == -2) {
            ToastUtil.show(getString(R.string.lock_does_not_exist),
                    getContext());
        } else if (result == (byte) -3) {
            ToastUtil.show(
                    getString(R.string.password_must_be_modified_to_authorize),
                    getContext());
        } else if (result == (byte) -4) {
            ToastUtil.show(
                    getString(R.string.please_open_the_door_and_try_again),
                    getContext());
        } else {
            ToastUtil.show(getString(R.string.parameter_error), getContext());
        }
    }

    /**
     * Ignores results that are not RESULT_OK. A picked contact's phone loses spaces, dashes and
     * everything up to and including the first plus, e.g. "+1 555-0100" becomes "15550100", so the
     * country digits stay in the field. The row filled is the one stored by the last tap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CONTACT) {
            ContactBean contact = data.getParcelableExtra("extra.contact");
            String phone = contact.phone.replace(" ", "").replace("-", "");
            int indexOf = phone.indexOf("+");
            if (indexOf >= 0) {
                phone = phone.substring(indexOf + 1);
            }
            phoneEdits.get(contactIndex).setText(phone);
            nameEdits.get(contactIndex).setText(contact.name);
            contactsLayout.postInvalidate();
        } else if (requestCode == REQUEST_CODE_COUNTRY) {
            CountryCodeBean countryCodeBean = data.getParcelableExtra("country.bean");
            countryCodeViews.get(countryCodeIndex).setText("+" + countryCodeBean.countryCode);
            contactsLayout.postInvalidate();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after any edit in any row and sets submit from each row in turn: the phone must be
     * non-empty and digits only, and the name non-empty. The pattern also matches an empty string,
     * hence the separate empty check; "555a" fails it. The last row checked is the one whose
     * result stays, which with the single row built in onViewCreated is that row.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int size = phoneEdits.size();
        String n,p;
        for (int i = 0; i < size; i++) {
            currentPhoneEdit = phoneEdits.get(i);
            currentNameEdit = nameEdits.get(i);
            n = currentNameEdit.getText().toString().trim();
            p = currentPhoneEdit.getText().toString().trim();
            boolean match = mPhone.matcher(p).matches();
            submitButton.setEnabled(!TextUtils.isEmpty(p) && match && !TextUtils.isEmpty(n));
            // Keeps the mirror in step so that option taps in onClick restore this state.
            submitEnabled = submitButton.isEnabled();
        }
    }

    // =========== once password

    protected void createOncePassword() {
        // Requests a once password for the house from the community service. The address and ids
        // come from village and house, then validateContacts runs, and the request sends the code
        // without its plus together with the last row's phone and name. On success the password,
        // the address and the end time go into a share text passed to
        // NotificationHelper.showShareSuccess; errors show as toasts. The stats event is reported
        // once the request has been sent.
        final QrcodeInfoBean bean = new QrcodeInfoBean();
        CreateVisitorBean visitorBean = new CreateVisitorBean();
        CreateVisitorBean.KeyInfo keyInfo = new CreateVisitorBean.KeyInfo();
        // Village name and house address joined by a space, e.g. "North" and "3-201" give "North
        // 3-201".
        keyInfo.address2 = village.name + " " + house.address;
        keyInfo.villageId = village.id;
        keyInfo.buildId = house.buildingId;
        keyInfo.floorId = house.floorId;
        keyInfo.houseId = house.id;
        bean.villageInfo = keyInfo;

        if (!validateContacts()) {
            return;
        }

        CommunityService service = ApiClient.getInstance().getMessageApi();
        sendRequest(service.getPasswordShare(
                bean.villageInfo.villageId,
                bean.villageInfo.buildId,
                bean.villageInfo.floorId,
                bean.villageInfo.houseId,
                code.replace("+", ""), phone, name, ""), result -> {
            dismissProgress();
            String password = result.get("Password");
            // EndTime arrives in seconds and is scaled to milliseconds for formatting, e.g. "90"
            // becomes 90,000 ms.
            String endTime = DateUtils.formatTime (Long.parseLong(result.get("EndTime")) * 1000);
            String content = getString(R.string.once_password_share, password, bean.villageInfo.address2, endTime);
            NotificationHelper.showShareSuccess(getActivity(), content, "http://download.example/go/download_app");
        }, error -> {
            dismissProgress();
            ToastUtil.show(error, getContext());
        });
        StatsReporter.reportEventValue(getContext(), "Click_Visitor_invitation", "一次性密码点击申请");
    }
}
