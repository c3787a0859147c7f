/*
 * Lets the user share a lock key with other people, either as a temporary or a permanent grant,
 * and either by contact phone numbers or by a password. Two flags, isTempCategory and isTimeMode,
 * pick one of four submit paths. The contact paths validate the contact rows into contactMap and
 * send that map as JSON to the server. The password paths compute a password on the device and
 * open a success screen. refreshCategoryViews must run after either flag changes, so that the
 * visible sections and the explanatory text match the path the submit button will take. Contact
 * rows are added and removed only at the end, which keeps the row views, the two edit-text lists
 * and each row's tag index in step.
 */
package com.dorsario.lock.key;

import com.dorsario.component.bean.ApiResponse;
import android.app.Activity;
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

import app.tracking.StatsReporter;
import app.dialog.ListDialog;
import com.dorsario.lock.service.util.DateUtils;
import app.common.ui.toast.ToastUtil;
import timepicker.TimePickerDialog;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.GreenTriangleRadioButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.lock.protocol.OpenLockResponse;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class KeyShareQrFragment extends BaseFragment
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

    //Widgets
    private GreenTriangleRadioButton timeRadio;
    private GreenTriangleRadioButton passwordRadio;
    private TextView specificationText;
    private CommonListItemView categoryItem;
    private LinearLayout contactEditLayout;
    private LinearLayout timeLayout;
    private LinearLayout contactsLayout;
    private TextView contactCountText;
    CommonListItemView startTimeItem;
    CommonListItemView endTimeItem;

    /**
     * Key being shared, read from the "extra_key" argument; its mac, id, name and type feed every
     * share path.
     */
    private KeyBean keyBean;
    /**
     * True for a temporary grant, false for a permanent one; starts as temporary and is changed
     * only from the category picker.
     */
    private boolean isTempCategory = true;

    /**
     * True picks the contact-phone share paths at submit time and false the password paths; it
     * starts true, so the contact path is used whenever the mode radio group is hidden.
     */
    private boolean isTimeMode = true;
    private final int maxContacts = 100;
    /**
     * Row whose phone-book button was tapped last; onActivityResult writes the picked contact into
     * this row.
     */
    private int contactIndex;

    /**
     * Grant window for temporary shares, set to now and now plus one day in onViewCreated and sent
     * to the server in seconds.
     */
    Date startDate = null;
    Date endDate = null;

    /**
     * Parallel to nameEdits: element i of each list belongs to the i-th contact row in
     * contactsLayout.
     */
    private ArrayList<ClearableEditText> phoneEdits =new ArrayList<>();
    private ArrayList<ClearableEditText> nameEdits =new ArrayList<>();

    /**
     * Number of contact rows, never below 1, which is also the index the next added row gets.
     */
    private int contactCount=1;

    /**
     * Maps phone to name from the last validation run and is rebuilt by validateContacts before
     * each contact share.
     */
    private HashMap<String,String> contactMap = new HashMap<>();

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_share, container, false);
    }

    /**
     * The arguments must carry a KeyBean under "extra_key", since keyBean is used without a null
     * check. For key type 10 the share-way radios are hidden, so isTimeMode keeps its default of
     * true and only the contact paths can be reached.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Get passed args
        this.keyBean = getArguments().getParcelable("extra_key");
        //Binding widgets
        timeRadio = (GreenTriangleRadioButton) view.findViewById(R.id.share_rb_time);
        timeRadio.setOnCheckedChangeListener(this);
        passwordRadio = (GreenTriangleRadioButton) view.findViewById(R.id.share_rb_password);
        passwordRadio.setOnCheckedChangeListener(this);
        specificationText = (TextView) view.findViewById(R.id.share_tv_specification);
        categoryItem = (CommonListItemView) view.findViewById(R.id.share_rl_cate);
        categoryItem.setOnClickListener(this);
        timeLayout = (LinearLayout) view.findViewById(R.id.share_ll_time);
        contactEditLayout =(LinearLayout) view.findViewById(R.id.share_ll_edit_contact);


        view.findViewById(R.id.share_btn_plus).setOnClickListener(this);
        view.findViewById(R.id.share_btn_reduce).setOnClickListener(this);
        contactCountText = (TextView) view.findViewById(R.id.share_tv_contact_count);
        contactsLayout = (LinearLayout) view.findViewById(R.id.share_ll_contacts);
        startTimeItem = (CommonListItemView) view.findViewById(R.id.share_rl_start_time);
        startTimeItem.setOnClickListener(this);
        endTimeItem = (CommonListItemView) view.findViewById(R.id.share_rl_end_time);
        endTimeItem.setOnClickListener(this);
        view.findViewById(R.id.share_btn_submit).setOnClickListener(this);
        //initialize data
        Calendar calendar = Calendar.getInstance();
        this.startDate = calendar.getTime();
        startTimeItem.setRightText(DateUtils.formatDate(calendar.getTimeInMillis()));
        // End is one calendar day after the start; for example, a start of 10:00 on the 5th gives
        // an end of 10:00 on the 6th.
        calendar.add(Calendar.DAY_OF_MONTH,1);
        this.endDate = calendar.getTime();
        endTimeItem.setRightText(DateUtils.formatDate(calendar.getTimeInMillis()));

        //initialize views

        if(keyBean.type==10)view.findViewById(R.id.share_rg_way).setVisibility(View.GONE);
        refreshCategoryViews();
        // One row always exists, so validateContacts never runs on an empty list.
        addInitialContact();
    }

    private void addInitialContact(){
        addContactRow(0);
    }

    /**
     * Inflates one phone-and-name row and appends it to contactsLayout and to both edit-text
     * lists. It tags the row's phone-book button with shareMore, the row's index. The counter
     * shows contactCount, which the plus handler has already incremented: with 1 row, pressing
     * plus calls addContactRow(1) while contactCount is already 2.
     */
    private void addContactRow(int shareMore) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_et_contact, null);
        contactsLayout.addView(rootView);
        ClearableEditText phone =(ClearableEditText) rootView.findViewById(R.id.share_et_contact);
        phoneEdits.add(phone);
        ClearableEditText name =(ClearableEditText) rootView.findViewById(R.id.share_et_contact_name);
        nameEdits.add(name);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.share_iv_add_contact);
        imageView.setOnClickListener(this);
        imageView.setTag(shareMore);
        contactCountText.setText(contactCount+"");
    }



    /**
     * Temporary contact sharing shows both the time range and the contacts. Permanent contact
     * sharing shows only the contacts, and both password modes hide both sections.
     */
    private void refreshCategoryViews() {
        if (this.isTempCategory) {
            this.categoryItem.setRightText(getString(R.string.key_share_value_cate_temp));
            if (this.isTimeMode) {
                specificationText.setText(R.string.key_share_specification_temp_time);
                timeLayout.setVisibility(View.VISIBLE);
                contactEditLayout.setVisibility(View.VISIBLE);

            } else {
                OpenLockResponse lockInfo = CommonKeyDao.getInstance(getContext()).findById(keyBean.mac);
                // The remaining count is 10 minus the gap between the lock's local and server auth
                // counts, read from the local key store; for example, local 5 and auth 2 give 10 -
                // 3 = 7.
                specificationText.setText(String.format(getString(R.string.key_share_specification_temp_password),10 - (lockInfo.getLocalAuthCount() - lockInfo.getAuthCount()) + ""));
                timeLayout.setVisibility(View.GONE);
                contactEditLayout.setVisibility(View.GONE);
            }
        } else {
            this.categoryItem.setRightText(getString(R.string.key_share_value_cate_forever));
            timeLayout.setVisibility(View.GONE);
            if (this.isTimeMode) {
                specificationText.setText(R.string.key_share_specification_forever_time);
                contactEditLayout.setVisibility(View.VISIBLE);
            } else {
                specificationText.setText(R.string.key_share_specification_forever_password);
                contactEditLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showCategoryPicker() {
        List<String> optionList = new ArrayList<>();
        optionList.add(getString(R.string.key_share_value_cate_temp));
        optionList.add(getString(R.string.key_share_value_cate_forever));
        new ListDialog(getContext(),
                null,
                optionList, (dialog, which) -> {
            // Position 0 is temporary and position 1 permanent; any other position leaves the
            // category unchanged, and the views are refreshed either way.
            if (which == 0) {
                KeyShareQrFragment.this.isTempCategory = true;
            } else if (which == 1) {
                KeyShareQrFragment.this.isTempCategory = false;
            }
            refreshCategoryViews();
        }).show();
    }

    /**
     * Sends a permanent grant for every validated contact, with no time range; a logged-out user
     * is sent to login and nothing is sent.
     */
    private void shareForeverKey() {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getActivity());
            return;
        }
        if(!validateContacts())return;
        String contacts =  GsonHolder.getDefault().toJson(contactMap);
        String userId = SessionHelper.getCurrentUserId(getContext());
        // An unlock code built from the lock's mac travels with the request.
        String code = Utils.buildUnlockCode(getActivity(), this.keyBean.mac);
        LockApiService lockApiService = ApiClient.getInstance().getNoticeApi();

        Observable<ApiResponse<String>> request = lockApiService.copyLock(
                userId,
                contacts,
                AppPreferences.getCountryCodeBean(getContext()).countryCode,
                this.keyBean.id,
                code,
                this.keyBean.name,
                this.keyBean.type + "", "");


        showWaitingProgress();
        sendRequest(request, this::onShareResult);
    }

    /**
     * A logged-out user is sent to login first. The end must be strictly later than the start
     * after both are cut to seconds. This check runs after contact validation, so contact errors
     * are reported first.
     */
    private void shareTempKey() {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getActivity());
            return;
        }
        if(!validateContacts())return;
        // Integer division drops the milliseconds; for example, 1700000000999 ms becomes
        // 1700000000 s.
        long startTime = this.startDate.getTime() / 1000;
        long endTime = this.endDate.getTime() / 1000;
        String contacts =  GsonHolder.getDefault().toJson(contactMap);

        String userId = SessionHelper.getCurrentUserId(getContext());
        String phone = SessionHelper.getCurrentPhone(getContext());
        if (endTime<=startTime){
            ToastUtil.showToast(getString(R.string.share_error_end_time),getContext());
            return;
        }
        String code = Utils.buildUnlockCode(getActivity(), this.keyBean.mac);
        LockApiService lockApiService = ApiClient.getInstance().getNoticeApi();
        Observable<ApiResponse<String>> request = lockApiService.createAuth(
                this.keyBean.id,
                userId,
                phone,
                contacts,
                this.keyBean.name,
                AppPreferences.getCountryCodeBean(getContext()).countryCode,
                startTime,
                endTime,
                code,
                this.keyBean.type + "", "");

        showWaitingProgress();
        sendRequest(request, this::onShareResult);
    }

    /**
     * 检验输入的多个电话当中是否有本人
     * 检验输入的电话是否为空
     */
    private boolean validateContacts() {
        // Clears and refills contactMap row by row. It stops with a toast at the first row that
        // has an empty phone, an empty name, the user's own phone, or a phone already seen. On
        // false, the map holds only the rows before the failing one. Values are trimmed, so a
        // phone of only spaces counts as empty.
        String mobile = SessionHelper.getCurrentPhone(getContext());
        contactMap.clear();
        int count = phoneEdits.size();
        for (int i=0; i<count; i++){
            ClearableEditText phoneEditText = phoneEdits.get(i);
            ClearableEditText nameEditText= nameEdits.get(i);

            String phone = phoneEditText.getText().toString().trim();
            String name = nameEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(getString(R.string.house_share_error_hint_contact),getContext());
                phoneEditText.selectAll();
                contactsLayout.postInvalidate();
                return false;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(getString(R.string.house_share_error_hint_contact),getContext());
                nameEditText.selectAll();
                contactsLayout.postInvalidate();
                return false;
            }
            if (phone.equals(mobile)) {
                ToastUtil.showToast(getString(R.string.house_share_error_hint_myself),getContext());
                phoneEditText.selectAll();
                contactsLayout.postInvalidate();
                return false;
            }
            // The duplicate check looks only at the trimmed phone, so two rows with the same
            // number and different names are rejected.
            if(contactMap.containsKey(phone)){
                ToastUtil.showToast(getString(R.string.user_repeat),getContext());
                return false;
            }else contactMap.put(phone,name);

        }
      return true;
    }

    /**
     * The response body is not read; the result opens the success screen for this key and closes
     * the host activity.
     */
    private void onShareResult(String json){
        dismissProgress();
        KeyShareSuccessFragment.start(getContext(),keyBean);
        getActivity().finish();
    }


    /**
     * Drops only the last row. After the decrement, contactCount is the last row's index; for
     * example, 3 rows become 2 by removing index 2 from the layout and from both lists. This
     * relies on contactsLayout holding nothing but the rows, in order.
     */
    private void removeContact(){
        if (contactCount<=1)return;
        contactCount--;
        contactsLayout.removeViewAt(contactCount);
        phoneEdits.remove(contactCount);
        nameEdits.remove(contactCount);
        contactCountText.setText(""+contactCount);
    }

    /**
     * Opens a date-time picker whose result goes to QrEndDateListener. The current time passed is
     * one minute after the start date. The start bound is the current end date, or the start plus
     * 86400000 ms (one day) when no end date is set.
     */
    private void chooseEndTime() {
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(this.getActivity());
        builder.setCallback(new QrEndDateListener(this));
        builder.setCyclic(false);
        builder.setCurrentTime(startDate==null? System.currentTimeMillis(): startDate.getTime() + 60 * 1000);
        builder.setStartTime(endDate==null? startDate.getTime() + 86400000L : endDate.getTime());
        builder.setType(Type.ALL);
        builder.build().show();
    }

    /**
     * The picker's start bound is the chosen start date, or now if none is set; its current time
     * is always now.
     */
    private void chooseStartTime() {
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(this.getActivity());
        builder.setCallback(new QrStartDateListener(this));
        builder.setCyclic(false);
        builder.setCurrentTime(System.currentTimeMillis());
        builder.setStartTime(startDate==null? System.currentTimeMillis():startDate.getTime());
        builder.setType(Type.ALL);
        builder.build().show();
    }

    /**
     * Handles request code 100, the phone-book picker started from onClick. A canceled pick
     * changes nothing; otherwise the picked phone and name fill the row recorded in contactIndex.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            ContactBean contactBean = data.getParcelableExtra("extra.contact");
            phoneEdits.get(contactIndex).setText(contactBean.phone);
            nameEdits.get(contactIndex).setText(contactBean.name);
            contactsLayout.postInvalidate();
        }
    }

    /**
     * Sets isTimeMode from the id of the radio that changed, ignoring isChecked, then refreshes
     * the views.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.share_rb_password:
                this.isTimeMode = true;
                break;
            case R.id.share_rb_time:
                this.isTimeMode = false;
                break;
            default:
                break;
        }
        refreshCategoryViews();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_rl_cate:
                showCategoryPicker();
                break;
            case R.id.share_rl_start_time:
                chooseStartTime();
                break;
            case R.id.share_rl_end_time:
                chooseEndTime();
                break;
            case R.id.share_btn_plus:
                // Post-increment passes the new row's index (the old count) and leaves
                // contactCount equal to the new number of rows.
                addContactRow(contactCount++);
                break;
            case R.id.share_iv_add_contact:
                // The tag set in addContactRow is the row index, used later by onActivityResult.
                contactIndex = (int) v.getTag();
                PhoneBookFragment.startPickerForFragment(this, 100);
                break;
            case R.id.share_btn_reduce:
                removeContact();
                break;
            case R.id.share_btn_submit:
                // The stat event label depends only on whether the key type is 10.
                if(keyBean.type==10){
                    StatsReporter.reportEventValue(getActivity(),"Click_Share_The_Key","分享钥匙（地锁）");
                }else {
                    StatsReporter.reportEventValue(getActivity(),"Click_Share_The_Key","分享钥匙（家庭门锁）");
                }
                if (this.isTempCategory) {
                    if (this.isTimeMode) {
                        shareTempKey();
                    } else {
                        String[] strings = new String[2];
                        // On success (0), generateKeyPair fills strings[0] with the password that
                        // is shown. Codes -2 to -4 each show their own message, while -1 and any
                        // unknown code show the parameter error.
                        int result = Utils.generateKeyPair(getActivity(), keyBean.mac, strings);
                        if (result == 0) {
                            KeySharePasswordSuccessFragment.start(getContext(),strings[0]);
                            getActivity().finish();
                        } else if (result == -1) {
                            ToastUtil.showToast(getString(R.string.parameter_error),getContext());
                        } else if (result == -2) {
                            ToastUtil.showToast(getString(R.string.lock_does_not_exist),getContext());
                        } else if (result == -3) {
                            ToastUtil.showToast( getString(R.string.password_must_be_modified_to_authorize),getContext());
                        } else if (result == -4) {
                            ToastUtil.showToast( getString(R.string.please_open_the_door_and_try_again),getContext());
                        } else {
                            ToastUtil.showToast( getString(R.string.parameter_error),getContext());
                        }
                    }
                } else {
                    if(this.isTimeMode){
                        shareForeverKey();
                    }else{
                        // The permanent password is computed on the device from the mac, with no
                        // server call and no login check.
                        String pwd = Utils.computeCheckDigits(getContext(), keyBean.mac);
                        KeySharePasswordSuccessFragment.start(getContext(),pwd);
                        getActivity().finish();
                    }
                }
                break;
        }

    }
}
