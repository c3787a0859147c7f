/*
 * Form that shares access with a visitor: it gathers phone, dialing code, name, ID card number and
 * a start and end time, then sends one of several share requests. onViewCreated runs initData,
 * which reads the key, house and village arguments and seeds the dates, while the TextWatcher
 * callbacks keep the submit button in step with the fields. onClick picks the path from houseBean,
 * keyBean.isTerminusKey and shareType: a temporary key or offline password for a houseless
 * terminus key, otherwise an ID-card invitation or a one-time password for the house. The three
 * network paths call collectVisitorInput first, which fills the phone, name, code and contactNames
 * fields they send.
 */
package com.dorsario.lock.service.visitor;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorsario.lock.service.util.DateUtils;
import app.event.EventBus;
import app.rx.AppSchedulers;
import app.rx.RxFactory;
import app.tracking.StatsReporter;
import app.dialog.CommonDialog;
import timepicker.TimePickerDialog.TimePickerBuilder;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.binding.VisitorAuthBaseBinding;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.community.visitor.bean.CreateVisitorBean;
import com.dorsario.lock.community.visitor.bean.QrcodeInfoBean;
import com.dorsario.lock.key.KeySharePasswordSuccessFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.NotificationHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.CommunityService;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.lock.service.visitor.event.DateEvent;
import com.dorsario.tjjrj.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

public class VisitorTempFragment extends BaseVisitorFragment implements View.OnClickListener, TextWatcher {
    /**
     * Request code for the phone-book picker; onActivityResult treats its result as a contact.
     */
    private final int contactRequestCode = 100;
    /**
     * Request code for the country-code screen; its result sets the dialing-code text.
     */
    private final int countryRequestCode = 101;

    /**
     * Visit window held as Dates and sent to the server in whole seconds; initData sets the start
     * to now and the end to one day later.
     */
    private Date startDate = null;
    /**
     * Latest instant, in milliseconds, that either time picker allows; set in initData.
     */
    private long mEndTime;
    private Date endDate = null;

    View view;

    /**
     * Filled by collectVisitorInput on each share attempt; code always starts with a single '+'.
     */
    private String phone;
    private String name;
    private String code;
    /**
     * 0 shares a temporary key or ID-card invitation, 1 an offline or one-time password; the two
     * radio options in onClick set it.
     */
    private int shareType = 0;

    private KeyBean keyBean;
    String villageId;
    private boolean submitEnabled = false;
    /**
     * True when a shared key counts as a one-time-password key; decides whether the use-count row
     * is visible.
     */
    private boolean oncePassword = false;
    /**
     * Maps the visitor's formatted phone to the visitor's name; collectVisitorInput clears and
     * refills it, so it holds one entry when serialized to JSON.
     */
    private HashMap<String,String> contactNames = new HashMap<>();

    /**
     * Found by id in onViewCreated; the request methods read the ID card number from this view.
     */
    private ClearableEditText idCardEditText;
    private HouseBean houseBean;
    VillageBean villageBean;

    private boolean viewCreated =false;
    VisitorAuthBaseBinding binding;

    public VisitorTempFragment() {

    }

    /**
     * Packs the key, village and house into the arguments initData reads. The village is first
     * stored as a Parcelable and then replaced under the same key by its id string, which initData
     * reads back as villageId.
     */
    public static final VisitorTempFragment newInstance(KeyBean key, VillageBean villagesBean,HouseBean houseBean) {
        VisitorTempFragment oa = new VisitorTempFragment();
        Bundle args = new Bundle(2);
        args.putParcelable("extra.keys", key);
        args.putParcelable("extra.villages", villagesBean);
        args.putParcelable("extra.houses", houseBean);
        if (null != villagesBean) {
            args.putString("extra.villages", villagesBean.id);
        }
        oa.setArguments(args);
        return oa;
    }

    /**
     * Writes to binding, so it must run after onCreateView has inflated the layout.
     */
    public void initData() {
        keyBean = getArguments().getParcelable("extra.keys");
        villageId = getArguments().getString("extra.villages");
        houseBean = getArguments().getParcelable("extra.houses");

        Calendar currentEndTime = Calendar.getInstance();
        // This is one minute before the instant DateUtils.getYearEnd returns for the current
        // year. It is the latest end either picker offers, and the latest start is derived from
        // it.
        mEndTime = DateUtils.getYearEnd(currentEndTime.get(Calendar.YEAR)).getTime() - 1000 * 60;
        binding.firstRadio.requestFocus();
        Calendar calendar = Calendar.getInstance();

        // Default window runs from now to the same time tomorrow, e.g. 10:00 today to 10:00
        // tomorrow.
        startDate = calendar.getTime();
        binding.visitorStartTime.setText(DateUtils.formatDate(calendar.getTimeInMillis()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        endDate = calendar.getTime();
        binding.visitorEndTime.setText(DateUtils.formatDate(calendar.getTimeInMillis()));
        // Village details are loaded in the background only when an id was passed in.
        if(!TextUtils.isEmpty(villageId)){
            loadVillageInfo();
        }
        // Builds the area text from key names joined by '、': names A and B give 'A、B、', and the
        // trailing separator is cut below to leave 'A、B'.
        StringBuffer buffer = new StringBuffer("");
        if (houseBean != null) {
            // The loop variable shadows the keyBean field; keys without a name are left out of the
            // text, and a single one-time-password key is enough to set oncePassword.
            for (KeyBean keyBean : houseBean.keyBeanList) {
                if (!TextUtils.isEmpty(keyBean.name)) {
                    buffer.append(keyBean.name);
                    buffer.append("、");
                }
                if (keyBean.isOncePassword()) {
                    oncePassword = true;
                }
            }
        }else if(houseBean == null && keyBean!=null){
            // A single key without a house counts as a one-time-password key when its type is 0.
            if(keyBean.type == 0){
                oncePassword = true;
            }   else{
                oncePassword = false;
            }
            buffer.append(keyBean.name);
            buffer.append("、");
        }
          if (oncePassword) {
            binding.authCountLayout.setVisibility(View.VISIBLE);
        } else {
            binding.authCountLayout.setVisibility(View.GONE);
        }
        String areaText = buffer.toString();
        if (areaText.endsWith("、")) {
            areaText = areaText.substring(0, areaText.length() - 1);
        }
        binding.areaMoreText.setText(areaText);
        binding.contactEdit.addTextChangedListener(this);
        binding.visitorName.addTextChangedListener(this);
        binding.idCardEditText.addTextChangedListener(this);
        // This one village requires an ID card number and its hint says so; afterTextChanged
        // checks the same id to demand the field.
        if(villageId != null && "8d3f0ec1db144d03a6b171c5d93313f6".equals(villageId)){
            binding.followCountText.setText(getString(R.string.id_card_number_required));
        } else {
            binding.followCountText.setText(getString(R.string.id_card_number_optional));
        }
        // Without a house this needs keyBean to be non-null.
        refreshValidity();

        binding.scrollView.setScrollViewListener(new KeyboardHideCallback(this));
    }

    /**
     * Runs VillageCallable off the main thread through executeBkgTask, sending the result to
     * VillageLoadAction and any error to VillageErrorAction.
     */
    private void loadVillageInfo() {
        executeBkgTask(RxFactory.fromCallable(new VillageCallable(this)) ,
                    new VillageLoadAction(this),new VillageErrorAction(this));
    }

    /**
     * Clears the visitor name, phone and ID fields after a successful invitation; the data
     * argument is not used.
     */
    private void onShareSuccess(Object data) {
        dismissProgress();
        binding.visitorName.setText("");
        binding.contactEdit.setText("");
        binding.idCardEdit.setText("");
        ToastUtil.show("分享成功",getContext());
    }

    /**
     * The server message is not displayed; progress is dismissed and NotificationHelper raises its
     * toast.
     */
    private void onTempShareResponse(String message) {
        dismissProgress();
        NotificationHelper.showToastOnUiThread(getActivity());
    }

    /**
     * Temporary-key share for a houseless key. Checks run in order: login, collected input, end
     * after start, then an ID number of 15 or 18 characters; only then is progress shown and
     * createAuth sent with times in seconds, the key type as text and an unlock code built from
     * the key's MAC.
     */
    private void shareTempKey() {

        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getActivity());
            return;
        }

        if(!collectVisitorInput()) return;

        // Dates become Unix seconds, e.g. 1,700,000,000,000 ms becomes 1,700,000,000.
        long startTime = startDate.getTime()/1000;
        long endTime = endDate.getTime()/1000;

        String contacts = GsonHolder.getDefault().toJson(contactNames);
        String userId = SessionHelper.getCurrentUserId(getContext());
        String userTel = SessionHelper.getCurrentPhone(getContext());

        // Equal times are rejected as well, so after truncation to seconds the end must be at
        // least one second later.
        if(endTime <= startTime){
            ToastUtil.show(getString(R.string.share_error_end_time),getContext());
            return;
        }
        String unlockCode = Utils.buildUnlockCode(getActivity(),keyBean.mac);
        String idCardNumber = idCardEditText.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtil.show("请输入身份证号码",getContext());
            return;
        }
        // Only the length is checked here: a 17-character entry is rejected, a 15- or 18-character
        // one passes.
        if(idCardNumber.length() != 18 && idCardNumber.length() != 15 ){
            ToastUtil.show("身份证号码长度错误",getContext());
            return;
        }

        showWaitingProgress();
        LockApiService service = ApiClient.getInstance().getNoticeApi();
        sendRequest(service.createAuth(keyBean.id, userId, userTel, contacts, keyBean.name,
                AppPreferences.getCountryCodeBean(getContext()).countryCode, startTime, endTime, unlockCode, keyBean.type + "", idCardNumber),this::onTempShareResponse);

    }

    /**
     * Reads the visitor fields into phone, name, code and contactNames and returns false to stop
     * the caller. An empty phone or the user's own number shows a hint, while an empty name
     * returns false without a message.
     */
    private boolean collectVisitorInput() {
        String userTel = SessionHelper.getCurrentPhone(getContext());

        contactNames.clear();
        phone = binding.contactEdit.getText().toString().trim();
        name = binding.visitorName.getText().toString().trim();
        code = binding.timeText.getText().toString().trim();
        // Removes every '+' and prefixes one, so '86' and '+86' both become '+86'.
        code = code.replace("+","");
        code = "+"+code;

        if(TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.house_share_error_hint_contact),getContext());
            return false;
        }

        if(phone.equals(userTel)) {
            ToastUtil.show(getString(R.string.house_share_error_hint_myself),getContext());
            return false;
        }

        if(TextUtils.isEmpty(name)){
            return false;
        }
        // The map key is dialing code plus phone, e.g. '+86 13800000000'; a houseless terminus key
        // uses the bare phone instead.
        String userInfo = code + " " +phone;

        if((houseBean == null && keyBean!=null && keyBean.isTerminusKey)){
            userInfo = phone;
        }
        contactNames.put(userInfo, name);
        return true;
    }


    /**
     * Invites a visitor to the house using an ID card number, with the same checks as
     * shareTempKey. houseBean must be non-null; onClick returns before reaching here when it is
     * null.
     */
    private void shareKeyWithIdCard() {

        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            return;
        }

        if(!collectVisitorInput()) return;
        String contacts = GsonHolder.getDefault().toJson(contactNames);

        String userId = SessionHelper.getCurrentUserId(getContext());
        String userTel = SessionHelper.getCurrentPhone(getContext());
        long startTime = startDate.getTime()/1000;
        long endTime = endDate.getTime()/1000;

        if(endTime <= startTime) {
            ToastUtil.show(getString(R.string.share_error_end_time),getContext());
            return;
        }
        String idCardNumber = idCardEditText.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtil.show("请输入身份证号码",getContext());
            return;
        }
        if(idCardNumber.length() != 18 && idCardNumber.length() != 15 ){
            ToastUtil.show("身份证号码长度错误",getContext());
            return;
        }

        LockApiService service = ApiClient.getInstance().getNoticeApi();
        // The request runs on the compute scheduler and its result arrives on the main thread,
        // where views are touched: success clears the form, a failed result shows its message in a
        // blocking alert, and transport errors go to defaultRetrofitErrorHandle.
        service.inviteVisitor(userId, userTel, contacts, AppPreferences.getCountryCodeBean(getContext()).countryCode, startTime, endTime, houseBean.id, houseBean.name, idCardNumber).subscribeOn(AppSchedulers.getComputeScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe((subscriber) -> {
            if (subscriber.isSuccess()) {
                onShareSuccess(subscriber.message);
            } else {
                dismissProgress();
                showAlert(getActivity(), subscriber.message);
            }
        }, this::defaultRetrofitErrorHandle);
    }

    /**
     * Picker for the end time: it opens at the start date or now, its earliest choice is the
     * current end, or one day after the start when no end is set, and its latest is mEndTime.
     */
    private void chooseEndTime() {
        final TimePickerBuilder builder = new TimePickerBuilder(getActivity());
        builder.setCallback((data, timestamp) -> {
                endDate = new Date(timestamp);
                binding.visitorEndTime.setText(DateUtils.formatDate(endDate.getTime()));
        });
        builder.setCyclic(false);
        builder.setCurrentTime(startDate == null? System.currentTimeMillis() : startDate.getTime());
        builder.setStartTime(endDate == null? startDate.getTime() + 24*60*60*1000l:endDate.getTime());
        builder.setEndTime(mEndTime);
        builder.setType(Type.ALL);
        builder.build().show();
    }

    /**
     * Picker for the start time, bounded from the current start or now up to mEndTime - 1 day + 1
     * minute; since mEndTime is one minute before the year-end instant, that upper bound is
     * exactly one day before the year end.
     */
    private void chooseStartTime() {
        final TimePickerBuilder builder = new TimePickerBuilder(getActivity());
        builder.setCallback((data, timestamp) -> {
            startDate = new Date(timestamp);
            binding.visitorStartTime.setText(DateUtils.formatDate(startDate.getTime()));
            // Picking the latest start snaps the end to mEndTime, one day minus one minute later;
            // otherwise an end now before the start moves to start plus one day, e.g. start 14:00
            // on the 5th gives end 14:00 on the 6th.
            if(startDate.getTime() == (mEndTime - 24 * 60 * 60 * 1000l + 60 * 1000l) ) {
                endDate = new Date(mEndTime);
                binding.visitorEndTime.setText(DateUtils.formatDate(endDate.getTime()));
            } else if(endDate.getTime() < startDate.getTime()){
                endDate = new Date(startDate.getTime() + 24*60*60*1000l);
                binding.visitorEndTime.setText(DateUtils.formatDate(endDate.getTime()));
            }
        });
        builder.setCyclic(false);
        builder.setCurrentTime(System.currentTimeMillis());
        builder.setStartTime(startDate == null? System.currentTimeMillis():startDate.getTime());
        builder.setEndTime(mEndTime - 24 * 60 * 60 * 1000l + 60 * 1000l);
        builder.setType(Type.ALL);
        builder.build().show();
    }

    /**
     * Modal message dialog that back and outside touches cannot cancel; only the OK button is
     * shown, and it dismisses the dialog.
     */
    public static void showAlert(Activity activity, String message) {
        CommonDialog alert = new CommonDialog(activity);
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.setMessage(message);
        alert.setTitle("提示");
        alert.setOkButtonDismissing(R.string.ok, view -> alert.dismiss());
        alert.setCancelButtonVisible(false);
        alert.show();
    }
    /**
     * The validity text is posted as a DateEvent on the event bus rather than written to a view
     * here.
     */
    private void showValidityText(String validity) {
        DateEvent dateEvent = new DateEvent(validity,0);
        EventBus.getDefault().post(dateEvent);
    }

    /**
     * Produces an offline password from pairing data stored on the device, with no network call. A
     * lock in extra mode derives an admin password from its stored password; otherwise
     * Utils.generateKeyPair fills a two-slot array and the first slot is used. On success the
     * password screen starts and the hosting activity finishes.
     */
    private void shareOfflinePassword() {
        CommonKeyDao dao =  CommonKeyDao.getInstance(getActivity());
        // Pairing record for the lock, looked up by the key's MAC.
        PairLockResponse pairLockResponse = dao.findById(keyBean.mac);
        if(pairLockResponse.isExtraModeSet()){
            String password = LockManager.getInstance(getActivity()).getAdminPassword(pairLockResponse.getPassword());
            if(TextUtils.isEmpty(password)){
                Toast.makeText(getActivity(), getResources().getString(R.string.make_temp_password_error), Toast.LENGTH_LONG).show();
                return;
            } else{
                KeySharePasswordSuccessFragment.start(getContext(), password);
                getActivity().finish();
                return;
            }
        } else{
            String[] passwords = new String[2];
            int ret = Utils.generateKeyPair(getActivity(),keyBean.mac, passwords);
            // Return codes map to messages: 0 success, -1 parameter error, -2 lock not found, -3
            // password must be changed first, -4 open the door and retry; any other value falls
            // back to the parameter error.
            if(ret == 0) {
                KeySharePasswordSuccessFragment.start(getContext(), passwords[0]);
                getActivity().finish();
            } else if(ret == -1){
                ToastUtil.show(getString(R.string.parameter_error), getContext());
            } else if(ret == -2) {
                ToastUtil.show(getString(R.string.lock_does_not_exist), getContext());
            } else if(ret == -3) {
                ToastUtil.show(getString(R.string.password_must_be_modified_to_authorize), getContext());
            } else if(ret == -4){
                ToastUtil.show(getString(R.string.please_open_the_door_and_try_again), getContext());
            } else {
                ToastUtil.show(getString(R.string.parameter_error), getContext());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Matches digits only, and also the empty string, so an empty phone is excluded separately
        // below.
        Pattern p = Pattern.compile("[0-9]*");
        String phone = binding.contactEdit.getText().toString().trim();
        String visitorName = binding.visitorName.getText().toString().trim();
        String idCardNum = binding.idCardEditText.getText().toString().trim();

        boolean isNumber = p.matcher(phone).matches();

        // For this one village the ID card number is also required; elsewhere phone and name are
        // enough. A phone such as '138a' fails the digit pattern and keeps the button disabled.
        if("8d3f0ec1db144d03a6b171c5d93313f6".equals(villageId)){
            binding.submitButton.setEnabled(!TextUtils.isEmpty(phone) && isNumber && !TextUtils.isEmpty(visitorName) && !TextUtils.isEmpty(idCardNum));
        } else {
            binding.submitButton.setEnabled(!TextUtils.isEmpty(phone) && isNumber && !TextUtils.isEmpty(visitorName));
        }

        submitEnabled = binding.submitButton.isEnabled();
    }

    /**
     * A null intent is ignored for both request codes. A picked contact fills phone and name,
     * which triggers afterTextChanged; a country result writes '+' and its code into the
     * dialing-code text that collectVisitorInput reads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;

        if (requestCode == contactRequestCode) {
            if (resultCode != Activity.RESULT_OK) return;
            ContactBean contact = data.getParcelableExtra("extra.contact");
            binding.contactEdit.setText(contact.phone);
            binding.visitorName.setText(contact.name);
        } else if (requestCode == countryRequestCode) {
            // The country result needs only extras to be present; no RESULT_OK check is made.
            if (data.getExtras() == null) return;
            CountryCodeBean countryInfo = data.getParcelableExtra("country.bean");
            binding.timeText.setText("+" + countryInfo.countryCode);
        }
    }

    @Override
    public void onClick(View v) {
        // Receives clicks wired through the layout's click listener set in onViewCreated.
        switch(v.getId()) {
            case R.id.share_iv_add_contact:
                PhoneBookFragment.startPickerForFragment(this, contactRequestCode);
                break;
            case R.id.visitor_contact:
                PhoneBookFragment.startPickerForFragment(this, contactRequestCode);
                break;

            case R.id.visitor_share:
                // An empty ID field passes here and only non-empty text is validated; the three
                // request methods check presence and length themselves, while the offline password
                // path does not read the field.
                String text = binding.idCardEditText.getText().toString();
                if (!TextUtils.isEmpty(text) && !KeyUtils.isValidIdCard(text)) {
                    ToastUtil.show(getString(R.string.id_card_number_incorrect), getActivity());
                    return;
                }

                if(houseBean == null && keyBean!=null && keyBean.isTerminusKey){
                    if (shareType == 0) {
                        shareTempKey();
                    } else {
                        shareOfflinePassword();
                    }
                    return;
                }
                // Any other key without a house has no share access (ShareUtil.checkPermission),
                // and both paths below need the house.
                if (houseBean == null) {
                    ToastUtil.show("没有分享权限", getActivity());
                    return;
                }

                if (shareType == 0) {
                    // Village types 0 and 4 are reported as different stats events; other types
                    // report nothing.
                    if (villageBean.type == 0) {
                        StatsReporter.reportEventValue(getActivity(), "Click_Share_The_Key", "分享钥匙（小区门禁）");
                    } else if (villageBean.type == 4) {
                        StatsReporter.reportEventValue(getActivity(), "Click_Share_The_Key", "分享钥匙 (办公门禁)");
                    }
                    // The ID card requirement for this one village is enforced here through
                    // villageBean's id, with its own message.
                    if(villageBean != null && "8d3f0ec1db144d03a6b171c5d93313f6".equals(villageBean.id)
                            && TextUtils.isEmpty(text))
                    {
                        ToastUtil.show(getString(R.string.key_share_id_card_number_required), getActivity());
                        return;
                    }
                    shareKeyWithIdCard();
                } else {
                    sharePasswordOnce();
                }
                break;

            case R.id.layout_temp_key:
            case R.id.btn_temp_key:
                // The two options act as a radio pair: checking one unchecks the other and sets
                // shareType to match.
                binding.firstRadio.setChecked(true);
                binding.secondRadio.setChecked(false);
                shareType = 0;
                break;

            case R.id.layout_temp_ukey:
            case R.id.btn_temp_ukey:
                binding.firstRadio.setChecked(false);
                binding.secondRadio.setChecked(true);
                binding.secondRadio.requestFocus();
                shareType = 1;
                break;

            case R.id.visitor_start_time:
                chooseStartTime();
                break;

            case R.id.visitor_end_time:
                chooseEndTime();
                break;
            case R.id.tv_country_code:
                CountryCodeFragment.startForResult(this, countryRequestCode);
                break;
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding and view must be set here, before onViewCreated runs initData against them.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_temp, container, false);
        view = binding.getRoot();
        isDefaultBar = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle onSaveInstaneBundle) {
        super.onViewCreated(view, onSaveInstaneBundle);
        // Assigned before initData and before any click can reach the request methods that read
        // it.
        idCardEditText = (ClearableEditText) view.findViewById(R.id.ed_id_card_number);
        binding.setClickListener(this);
        // Runs after the click listener is attached, so the views initData fills are already
        // wired.
        initData();
        viewCreated = true;
        isDefaultBar = false;
    }

    /**
     * Requests a one-time password for the house. villageBean and houseBean supply the village,
     * building, floor and house ids, then visitor input is collected and the ID number checked as
     * in shareTempKey. code.substring(1) drops the leading '+', so '+86' is sent as '86'.
     */
    protected void sharePasswordOnce() {
        QrcodeInfoBean data = new QrcodeInfoBean();
        CreateVisitorBean.KeyInfo keyInfo = new CreateVisitorBean.KeyInfo();
        keyInfo.address2 = villageBean.name + " " + houseBean.address;
        keyInfo.villageId = villageBean.id;
        keyInfo.buildId = houseBean.buildingId;
        keyInfo.floorId = houseBean.floorId;
        keyInfo.houseId = houseBean.id;
        data.villageInfo = keyInfo;

        if(!collectVisitorInput()) return;

        final QrcodeInfoBean bean = data;
        String idCardNumber = idCardEditText.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtil.show("请输入身份证号码",getContext());
            return;
        }
        if(idCardNumber.length() != 18 && idCardNumber.length() != 15 ){
            ToastUtil.show("身份证号码长度错误",getContext());
            return;
        }
        CommunityService service = ApiClient.getInstance().getMessageApi();
        sendRequest(service.getPasswordShare(bean.villageInfo.villageId, bean.villageInfo.buildId, bean.villageInfo.floorId, bean.villageInfo
                .houseId, code.substring(1), phone, name, idCardNumber), arr -> {
                dismissProgress();
                Map objMap = arr;
                final String password = (String) objMap.get("Password");
                // EndTime arrives as seconds in text and is multiplied by 1000 before formatting;
                // only the success toast is shown, and message is built but not displayed.
                final String endTime = DateUtils.formatDate(Long.parseLong((String) objMap.get("EndTime")) * 1000);
                String message = getString(R.string.once_password_share, password, bean.villageInfo.address2, endTime);
                ToastUtil.show("分享成功",getContext());
        }, e -> {
                dismissProgress();
                ToastUtil.showError(e,getContext());
                });
        // The stats event is sent once the request has been handed to sendRequest, whatever its
        // outcome.
        StatsReporter.reportEventValue(getContext(), "Click_Visitor_invitation", "一次性密码点击申请");
    }

    /**
     * Posts the validity of what is shared. Without a house, keyBean.endTime is in seconds, and 0
     * or less means permanent. With a house, HouseAuthType '0' means forever, no checkout time
     * plus a use limit on the first key gives a use count, and otherwise the checkout time is
     * shown.
     */
    public void refreshValidity(){
        if(houseBean == null){
            if(keyBean.endTime <= 0){
                showValidityText(getString(R.string.receive_menu_key_end_time)+": 永久");
            } else{
                showValidityText(getString(R.string.receive_menu_key_end_time)+": "+DateUtils.formatDate(keyBean.endTime*1000L));
            }
        } else {
            // Only the first key of the house decides the use-count case; an empty list gives null
            // and skips that case.
            KeyBean key = houseBean.keyBeanList.isEmpty() ? null : houseBean.keyBeanList.get(0);
            if ("0".equals(houseBean.HouseAuthType)) {
                showValidityText(getString(R.string.receive_menu_key_end_time) +"："+ getString(R.string.share_record_tab_forever));
            } else if (houseBean.CheckOutTime <= 0 && key != null && key.IsLimitOpen > 0) {
                showValidityText(getString(R.string.receive_menu_key_times)+ "："+ key.IsLimitOpen + "次");
            } else {
                // CheckOutTime is in seconds, e.g. 1700000000 becomes 1,700,000,000,000 ms before
                // formatting.
                showValidityText(getString(R.string.receive_menu_key_end_time)+": "+DateUtils.formatDate(houseBean.CheckOutTime*1000L)+"截止");
            }
        }
    }
}
