/*
 * Lets a user share access to one lock key or to a whole house with a visitor, in three modes
 * picked in onClick: a temporary share sent to a phone number, a QR code, and a long-term password
 * derived from the key's MAC. lazyLoad runs initData, which reads the fragment arguments and picks
 * key mode or house mode by whether a house was passed. initData also fills the title and validity
 * text, and loadFamilyList then fetches the list of people sharing access. A temporary share is
 * validated in onClick and posted as a ContactInfo on the EventBus. The subscription set in
 * initViews receives it and sends the key or house request. The QR code is rebuilt through a
 * WeakHandler message every two minutes, from onResume until onDestroy removes the message.
 */
package com.dorsario.lock.service.visitor;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.event.BusEvent;
import app.event.EventBus;
import app.rx.AppSchedulers;
import com.dorsario.lock.service.util.DateUtils;
import app.lib.core.handler.WeakHandler;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.StateBean;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.qrcode.QrCodeEncoder;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.lock.binding.VisitorAddBaseBinding;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.KeySharePasswordSuccessFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.KeyFamilyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.ContactInfo;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.visitor.event.DateEvent;
import com.dorsario.lock.service.visitor.util.ShareUtil;
import com.dorsario.lock.util2.DeepLinks;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements the WeakHandler callback so handleMessage drives the QR refresh loop; binding must be
 * set by createContentView before initData or onViewCreated touch it.
 */
public class VisitorAlwaysFragment extends BaseVisitorFragment implements View.OnClickListener, WeakHandler.HandlerCallback {
    /**
     * Looked up by id in onViewCreated; its trimmed text is what a temporary share sends as the
     * ContactInfo secret.
     */
    private ClearableEditText idCardEdit;

    /**分享方式：0.临时快捷，1.临时二维码，2.长期密码*/
    private int shareType ;
    /**选择联系人**/
    private final int requestContact = 100;

    /**
     * Request code for the country picker; the contact picker is started with the literal 100,
     * which equals requestContact.
     */
    private final int requestCountryCode = 101;

    /**
     * Key passed in the arguments; it may be null in house mode, and loadFamilyList returns early
     * while it is null.
     */
    private KeyBean key;
    private List<KeyFamilyBean> familyList;
    private BaseItemAdapter mAdapter;

    private String validityText;
    /**
     * Local lock record looked up by key MAC in key mode only; house mode leaves it null, which
     * hides the QR layout and makes refreshKeyQr do nothing.
     */
    private PairLockResponse lockDevice;
    private String keyNamesLabel = "";
    private VillageBean mVillageBean;
    private HouseBean mHouseBean;
    private DBUser currentUser;
    /**
     * buildKeyNamesText sets this and keyNamesLabel to the same truncated key list; this one
     * becomes the TA field of the house QR payload.
     */
    private String keyNamesSummary;
    private String shareCode;
    private int shareMode = 0;//0，钥匙分享，1，门禁分享

    private boolean isShow = false;

    /**
     * Created in createContentView; every view access below goes through it, so nothing else may
     * run before that.
     */
    VisitorAddBaseBinding binding;
    View view;
    private StateBean stateBean;

    /**
     * Created in initData, so it stays null until lazyLoad has run; onResume and onDestroy check
     * for that.
     */
    WeakHandler mHandler;

    /**
     * Each message first queues the next one two minutes ahead and then refreshes, so the loop
     * goes on even if a refresh request fails.
     */
    @Override
    public void handleMessage(Message message) {

        mHandler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);

        refreshQrCode();
    }

    /**
     * Stores the three beans under the argument keys that initData reads back; passing a null
     * house selects key mode.
     */
    public static final VisitorAlwaysFragment newInstance(
            KeyBean currentKey, VillageBean area, HouseBean house) {
        VisitorAlwaysFragment fragment = new VisitorAlwaysFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.keys", currentKey);
        bundle.putParcelable("extra.villages", area);
        bundle.putParcelable("extra.houses", house);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after createContentView because it touches binding; without a logged-in user it
     * returns early and leaves the title and validity text unset.
     */
    public void initData() {
        key = getArguments().getParcelable("extra.keys");
        mVillageBean = getArguments().getParcelable("extra.villages");
        mHouseBean = getArguments().getParcelable("extra.houses");
        shareCode = ShareUtil.getAddressText(getContext(), mVillageBean, mHouseBean, key);
        currentUser = SessionHelper.getCurrentUser(getActivity());

        // House mode wins whenever a house is given, even if a key was passed too; later branches
        // read shareMode rather than testing the beans again.
        if(null == mHouseBean){
            shareMode = 0;
        }else{
            shareMode = 1;
        }
        mHandler = new WeakHandler(this);

        stateBean = new StateBean();

        if (currentUser == null) return;
        // In key mode a missing key stops here, so lockDevice stays null.
        if (shareMode == 0) {
            if (key == null) {
                return;
            }
            lockDevice = CommonKeyDao.getInstance(getActivity()).findById(key.mac);
        }

        // The QR layout shows only for a terminus key of type 0 whose lock is stored locally;
        // lockDevice is tested first, so key is not read when no device was found.
        if (lockDevice != null && key.isTerminusKey && (key.type == 0)) {
            binding.qrLayout.setVisibility(View.VISIBLE);
        } else {

            binding.qrLayout.setVisibility(View.GONE);
        }

        // House mode joins every named key of the house; key mode shows the single key name.
        StringBuffer buffer = new StringBuffer("");
        if (null != mHouseBean) {
            for (KeyBean keyBean : mHouseBean.keyBeanList) {
                if (!TextUtils.isEmpty(keyBean.name)) {
                    buffer.append(keyBean.name);
                    buffer.append("、");
                }
            }
        } else if (null == mHouseBean && null != key) {
            buffer.append(key.name);
        }
        String keyNames = buffer.toString();
        // Drops the separator the loop leaves at the end, so keys A and B give "A、B" rather than
        // "A、B、".
        if (keyNames.endsWith("、")) {
            keyNames = keyNames.substring(0, keyNames.length() - 1);
        }
        binding.keyTitleText.setText(keyNames);
        // Only for this one village id is the ID card number labelled as required, and onClick
        // enforces it for the same id.
        if (null != mVillageBean && "8d3f0ec1db144d03a6b171c5d93313f6".equals(mVillageBean.id)) {
            binding.identifyText.setText(getString(R.string.id_card_number_required));
        } else {
            binding.identifyText.setText(getString(R.string.id_card_number_optional));
        }
        // Posts the validity text as a DateEvent and, in house mode, builds the key summary used
        // later by the house QR code.
        refreshValidity();
        binding.rootScrollView.setScrollViewListener(new KeyboardHideCallbackAlways(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker may come back without an intent, so nothing is read in that case.
        if(null == data){
            return;
        }
        // Contact picker; only RESULT_OK (-1) fills the phone and name fields.
        if (100 == requestCode) {//获取联系人信息
            if (-1 != resultCode) {
                return;
            }
            ContactBean contactBean = data.getParcelableExtra("extra.contact");
            binding.shareContactEdit.setText(contactBean.phone);
            binding.visitorName.setText(contactBean.name);
        } else if (requestCode == requestCountryCode) {
            CountryCodeBean countryCodeBean = data.getParcelableExtra("country.bean");
            binding.codeText.setText("+" + countryCodeBean.countryCode);
        } else if(202 == resultCode){
            loadFamilyList(shareMode);
        }
    }

    /**
     * Each mode button shares a case with its surrounding layout; each mode sets shareType, checks
     * one radio button and shows only its own panels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_temp_quik:
            case R.id.layout_temp_quik:
                //选择临时快捷

                shareType = 0;
                binding.radioFirst.setChecked(true);
                binding.radioThird.setChecked(false);
                binding.radioSecond.setChecked(false);


                // Quick share shows the phone, name and card rows plus the share button.
                binding.topFrameLayout.setVisibility(View.GONE);
                binding.firstRowLayout.setVisibility(View.VISIBLE);
                binding.cardLayout.setVisibility(View.VISIBLE);
                binding.bottomLayout.setVisibility(View.VISIBLE);
                binding.shareLayout.setVisibility(View.VISIBLE);
                binding.bottomFrameLayout.setVisibility(View.GONE);

                break;
            case R.id.btn_temp_qr:
            case R.id.layout_temp_qr:
                //选择临时二维码

                shareType = 1;
                binding.radioFirst.setChecked(false);
                binding.radioThird.setChecked(false);
                binding.radioSecond.setChecked(true);


                binding.topFrameLayout.setVisibility(View.VISIBLE);
                binding.firstRowLayout.setVisibility(View.GONE);
                binding.cardLayout.setVisibility(View.GONE);
                binding.bottomLayout.setVisibility(View.GONE);
                binding.shareLayout.setVisibility(View.VISIBLE);
                binding.bottomFrameLayout.setVisibility(View.GONE);
                // QR mode hides the input rows and schedules a QR refresh through
                // RefreshScheduleTask.
                refreshTempQr();

                break;
            case R.id.btn_forever_pwd:
            case R.id.layout_forever_pwd:
                // Long-term password mode shows the password panel and hides the share button.
                shareType=2;
                //选择长期密码

                binding.radioFirst.setChecked(false);
                binding.radioSecond.setChecked(false);
                binding.radioThird.setChecked(true);

                binding.radioThird.setVisibility(View.VISIBLE);
                binding.topFrameLayout.setVisibility(View.GONE);
                binding.firstRowLayout.setVisibility(View.GONE);
                binding.cardLayout.setVisibility(View.GONE);
                binding.bottomLayout.setVisibility(View.VISIBLE);
                binding.bottomFrameLayout.setVisibility(View.VISIBLE);
                binding.shareLayout.setVisibility(View.GONE);

                break;
            case R.id.share_iv_add_contact:
                //添加通讯录
                PhoneBookFragment.startPickerForFragment(this, 100);
                break;
            case R.id.tv_country_code:
                CountryCodeFragment.startForResult(this, requestCountryCode);
                break;
            case R.id.tv_visitor_share:
                // Only shareType 0 and 2 have a branch here; in QR mode the share button does
                // nothing.
                if (0 == shareType) {
                    if (TextUtils.isEmpty(binding.shareContactEdit.getText().toString()))
                    {
                        ToastUtil.show("请输入手机号", getActivity());
                        return;
                    }
                    // For the one village that requires it, an empty ID card number blocks
                    // sharing.
                    if (null != mVillageBean && "8d3f0ec1db144d03a6b171c5d93313f6".equals(mVillageBean.id)) {
                        String idCardNum = binding.idCardNumberEdit.getText().toString();
                        if (TextUtils.isEmpty(idCardNum)) {
                            ToastUtil.show(getString(R.string.key_share_id_card_number_required), getActivity());
                            return;
                        }
                    }
                    // 验证身份证有效性
                    String idCardNum = binding.idCardNumberEdit.getText().toString();
                    // A number that is entered must also pass KeyUtils.isValidIdCard.
                    if (!TextUtils.isEmpty(idCardNum) && !KeyUtils.isValidIdCard(idCardNum)) {
                        ToastUtil.show(getString(R.string.id_card_number_incorrect), getActivity());
                        return;
                    }
                    String phone = binding.shareContactEdit.getText().toString();
                    // Longer input keeps only its last 11 characters, so "0012345678901" (13
                    // characters) becomes "12345678901".
                    if (phone.length() > 11) {
                        phone = phone.substring(phone.length() - 11, phone.length());
                    }
                    // The visitor name travels in the token field, and the country code loses its
                    // "+", so "+86" is sent as "86".
                    final ContactInfo contactInfo = new ContactInfo();
                    contactInfo.setToken(binding.visitorName.getText().toString());
                    contactInfo.setContactNumber(phone);
                    contactInfo.setCountryCode(binding.codeText.getText().toString().replace("+", ""));

                    // Reads the field found in onViewCreated and requires 15 or 18 characters
                    // after trimming.
                    String secret = idCardEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(secret)) {
                        ToastUtil.show("请输入身份证号码", getContext());
                        return;
                    }
                    if (secret.length() != 18 && secret.length() != 15) {
                        ToastUtil.show("身份证号码长度错误", getContext());
                        return;
                    }
                    contactInfo.setSecret(secret);

                    // Posting hands the info to the subscription from subscribeShareEvents, which
                    // picks the key or house request by shareMode.
                    EventBus.getDefault().post(contactInfo);
                } else if (2 == shareType) {
                    //加载长期密码数据
                    if (null == key) {
                        return;
                    }
                    // The password is derived on the device from the key MAC; a null result shows
                    // the failure toast.
                    String password = Utils.computeCheckDigits(getContext(), key.mac);
                    if (null == password) {
                        ToastUtil.show("获取密码失败", getContext());
                        return;
                    }
                    KeySharePasswordSuccessFragment.start(getContext(), password);

                }

                break;

        }
    }

    @Override
    public void onDestroy() {
        // Removes the queued refresh message so the two-minute loop ends with the fragment;
        // mHandler is null if lazyLoad never ran.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs 50 ms later on the QR image: clears any queued message, refreshes once, then
        // schedules the next refresh on a two-minute wall-clock boundary.
        binding.qrImage.postDelayed(() -> {
            if (mHandler != null) {
                mHandler.removeMessages(0);
                refreshQrCode();
                // The delay is what remains of the current two-minute slot, so at 30000 ms into a
                // slot it waits 90000 ms; handleMessage then keeps a fixed two-minute spacing.
                mHandler.sendEmptyMessageDelayed(0, 2 * 60 * 1000 - System.currentTimeMillis() % (2 * 60 * 1000));
            }
        }, 50);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setClickListener(this);
        idCardEdit = (ClearableEditText) view.findViewById(R.id.ed_id_card_number);

        // familyList is normally null at this point; loadFamilyList later gives the loaded data to
        // the adapter with setData.
        mAdapter = new KeyFamilyAdapter(VisitorAlwaysFragment.this, getContext(), R.layout.item_visitor_share, familyList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.shareRecycler.setLayoutManager(linearLayoutManager);
        binding.shareRecycler.setAdapter(mAdapter);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_always, container, false);
        view = binding.getRoot();
        // Turns off the base class's default bar for this screen.
        isDefaultBar = false;
        return view;
    }

    @Override
    public void initViews() {
        // Registers the ContactInfo subscription that turns a validated share into a request.
        subscribeShareEvents();
    }

    private void subscribeShareEvents() {
        subscribeEvent(ContactInfo.class, contactInfo -> dispatchShareEvent(contactInfo));
    }

    @Override
    public void lazyLoad() {

        // initData must come first because it sets key, mHouseBean and shareMode, which the list
        // request reads.
        initData();

        loadFamilyList(shareMode);

    }

    /**
     * Carries the loaded sharee list to other bus subscribers.
     */
    public static class FamilyListEvent implements BusEvent {
        public List<KeyFamilyBean> beanList;
        FamilyListEvent(List<KeyFamilyBean> data) {
            beanList = data;
        }
    }

    /**
     * Returns without a key even in house mode, although the house request itself only uses the
     * house id.
     */
    private void loadFamilyList(int shareMode) {
        if (null == key) {
            return;
        }
        Observable<ApiResponse<List<KeyFamilyBean>>> listObservable;
        // Key mode lists the people sharing this key by key id; house mode lists the household by
        // house id.
        if (shareMode == 0) {
            listObservable = ApiClient.getInstance().getNoticeApi().listPersonKeyFamilies(key.id);
        } else {
            listObservable = ApiClient.getInstance().getNoticeApi().listKeyFamilies(mHouseBean.id);
        }
        // On success the adapter is refreshed and the same list is broadcast as a FamilyListEvent.
        sendRequest(listObservable, data -> {
            mAdapter.setData(data);
            EventBus.getDefault().post(new FamilyListEvent(data));
        });
    }

    public void refreshTempQr() {
        binding.qrImage.postDelayed(new RefreshScheduleTask(this), 50);
    }

    public void refreshValidity() {
        updateValidityInfo();
    }

    /**
     * Key mode takes validity from the key; house mode also rebuilds the key summary. Both paths
     * end in setValidityText.
     */
    public void updateValidityInfo() {
        if(shareMode == 0){
            updateKeyValidity();
        }else{
            updateHouseKeyNames();
            buildKeyNamesText();
        }
    }

    /**
     * Called by the handler loop and onResume; shareMode picks the personal key code request or
     * the house face share token request.
     */
    final void refreshQrCode() {
        if (shareMode == 0) {

            if (key == null) {
                return;
            }

            refreshKeyQr();
        } else {

            refreshHouseQr();
        }
    }

    /**
     * Does nothing unless initData found a local lock record.
     */
    private void refreshKeyQr() {
        if (lockDevice != null && key != null) {
            // The unlock code is built from the key MAC and sent with the key fields; the returned
            // token goes to showKeyQrCode.
            String keyToken = Utils.buildUnlockCode(getActivity(), key.mac);
            Observable<ApiResponse<String>> observable = ApiClient.getInstance().getNoticeApi().getPersonalCode(
                            "" + key.type, key.name, key.mac, keyToken, key.id);
            sendRequest(observable, data -> showKeyQrCode(data));
        }
    }

    /**
     * Needs a logged-in user plus both village and house; otherwise no request is made.
     */
    private void refreshHouseQr() {
        if (!SessionHelper.isLoggedIn(getActivity())) {
            return;
        }
        if (mVillageBean != null && mHouseBean != null) {
            if (currentUser == null) {
                return;
            }
            // Sends the house location ids, the user's phone and the village type; the returned
            // token becomes the Data field of the house QR payload.
            Observable<ApiResponse<String>> observable = ApiClient.getInstance().getNoticeApi().createFaceShareToken(
                    "0", mVillageBean.id, mHouseBean.buildingId, mHouseBean.floorId, mHouseBean.id,
                    currentUser.getPhone(), String.valueOf(mVillageBean.type));
            sendRequest(observable, data -> showHouseQrCode(data));
        }
    }

    /**
     * Returns "" for a missing or empty key list; otherwise it lists at most three keys, each in
     * brackets.
     */
    private String buildKeyNamesText() {
        if (null == mHouseBean || null == mHouseBean.keyBeanList || mHouseBean.keyBeanList.size() == 0) {
            return "";
        }
        String keys = getString(R.string.key_info_label);
        String keyName;
        for (int i = 0; i < mHouseBean.keyBeanList.size(); i++) {
            KeyBean key = mHouseBean.keyBeanList.get(i);
            keyName = "【" + key.name + "】" + "、";
            keys += keyName;
            // The loop stops after index 2, so only the first three keys are listed.
            if (i == 2) {
                break;
            }
        }

        if (mHouseBean.keyBeanList.size() > 0) {
            keys = keys.substring(0, keys.length() - 1);
        }

        // More than three keys adds "等", so keys A, B, C and D give the label followed by
        // "【A】、【B】、【C】等".
        if (mHouseBean.keyBeanList.size() > 3) {
            keys += "等";
        }

        keyNamesLabel = keys;
        keyNamesSummary = keys;
        return keys;
    }

    /**
     * A blocking dialog with only an OK button; back presses and outside taps do not close it.
     */
    public static void showAlertDialog(Activity activity, String message) {
        CommonDialog commonDialog = new CommonDialog(activity);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancelable(false);
        commonDialog.setMessage(message);
        commonDialog.setTitle(R.string.alert);
        commonDialog.setOkButtonDismissing(R.string.ok, view -> commonDialog.dismiss());
        commonDialog.setCancelButtonVisible(false);
        commonDialog.show();
    }

    /**
     * Requires a login and opens the login screen otherwise; the contact is sent as a JSON map
     * from phone number to visitor name, with an unlock code built from the key MAC.
     */
    private void sendShareByKey(ContactInfo contactInfo) {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getActivity());
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put(contactInfo.getContactNumber(), contactInfo.getToken());
        String json = GsonHolder.getDefault().toJson(data);
        String currentUserId = SessionHelper.getCurrentUserId(getContext());
        String token = Utils.buildUnlockCode(getActivity(), key.mac);
        Observable<ApiResponse<String>> observable =
                ApiClient.getInstance().getNoticeApi().copyLock(
                        currentUserId, json, contactInfo.getCountryCode(), key.id, token,
                        key.name,
                        "" + key.type,
                        contactInfo.getSecret());
        // Errors go to sendRequest's own handling; on success onSharedSucceeded clears the form.
        sendRequest(observable, response -> {
            onShareSucceeded(response);
        });
    }

    /**
     * Same login check and JSON map as sendShareByKey, but it sends the sharer's phone, id and
     * name with the full village, building and house details.
     */
    private void sendShareByHouse(final ContactInfo contactInfo) {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            return;
        }

        HashMap<String, String> data = new HashMap<>();
        data.put(contactInfo.getContactNumber(), contactInfo.getToken());

        String loginPhone = SessionHelper.getCurrentPhone(getContext());
        String loginUserId = SessionHelper.getCurrentUserId(getContext());
        String loginUserName = SessionHelper.getCurrentUser(getContext()).getName();

        // Falls back to the login phone when the user has no name.
        if (TextUtils.isEmpty(loginUserName))
            loginUserName = loginPhone;

        String json = GsonHolder.getDefault().toJson(data);
        Observable<ApiResponse<Object>> observable = ApiClient.getInstance().getNoticeApi().createFamily(
                loginPhone, loginUserName,
                loginUserId,
                json, contactInfo.getCountryCode(),
                mVillageBean.id,
                mVillageBean.name,
                mHouseBean.buildingId,
                mHouseBean.buildingName,
                mHouseBean.id,
                mHouseBean.name,
                mHouseBean.name,
                contactInfo.getSecret());

        // Unlike sendShareByKey, errors are handled here. A TaskException with status -1 (a refused
        // invitation) shows its own message in a blocking dialog, and everything else gets the
        // default handling. The progress indicator is dismissed in both cases.
        sendRequest(observable, response -> onShareResponse(response), e -> {
            dismissProgress();

            if (e instanceof TaskException) {
                TaskException te = (TaskException) e;
                if (te.status == -1) {
                    showAlertDialog(getActivity(), te.desc);
                } else {
                    defaultRetrofitErrorHandle(e);
                }

            } else {
                defaultRetrofitErrorHandle(e);
            }
        });
    }

    /**
     * Clears the form after a house share and resets the country code to "+86".
     */
    private void onShareResponse(Object response) {
        dismissProgress();

        ToastUtil.show("分享成功", getContext());

        binding.idCardAlwaysEdit.setText("");
        binding.visitorName.setText("");
        binding.codeText.setText("+86");
        binding.shareContactEdit.setText("");

    }

    /**
     * A shareMode other than 0 or 1 sends nothing.
     */
    private void dispatchShareEvent(ContactInfo contactInfo) {
        if (shareMode == 0) {
            sendShareByKey(contactInfo);
        } else if (shareMode == 1) {
            sendShareByHouse(contactInfo);
        }
    }

    /**
     * Reads the first key of the house; a missing or empty list leaves the validity text
     * unchanged.
     */
    private void updateHouseValidity() {
        if (null == mHouseBean.keyBeanList || mHouseBean.keyBeanList.size() == 0) {
            return;
        }

        KeyBean keyBean = mHouseBean.keyBeanList.get(0);
        // HouseAuthType "0" shows the permanent label; otherwise a non-positive CheckOutTime with
        // a positive open limit shows the count, so a limit of 5 gives the times label, "：5" and
        // "次".
        if ("0".equals(mHouseBean.HouseAuthType)) {
            setValidityText(getString(R.string.receive_menu_key_end_time) + "：" + getString(R.string.share_record_tab_forever));
        } else {
            if (mHouseBean.CheckOutTime <= 0 && keyBean.IsLimitOpen > 0) {
                setValidityText(getString(R.string.receive_menu_key_times) + "：" + keyBean.IsLimitOpen + "次");
            } else {
                // CheckOutTime is in seconds and is multiplied by 1000 for DateUtils.
                setValidityText(getString(R.string.receive_menu_key_end_time) + ": " + DateUtils.formatDate(mHouseBean.CheckOutTime * 1000L) + "截止");
            }
        }
    }

    private void updateHouseKeyNames() {
        if (null == mVillageBean || null == mHouseBean) {
            return;
        }
        String keys = getString(R.string.key_info_label);
        String keyName;
        for (KeyBean key : mHouseBean.keyBeanList) {
            keyName = "【" + key.name + "】" + "、";
            keys += keyName;
        }

        if (mHouseBean.keyBeanList.size() > 0) {
            keys.substring(0, keys.length() - 1);
        }

        // Ends by setting the house validity text from the first key and the house fields.
        updateHouseValidity();
    }

    /**
     * Auth type 3 and terminus keys show the permanent label; other keys show the start to end
     * range, with both times converted from seconds to milliseconds.
     */
    private void updateKeyValidity() {
        if (key.authType == 3 || key.isTerminusKey) {
            setValidityText(getString(R.string.receive_menu_key_end_time) + ":" + getString(R.string.share_record_tab_forever));
        } else {
            setValidityText(getString(R.string.receive_menu_key_end_time) + ":" + DateUtils.formatDate(key.startTime * 1000L) + "—" +
                    DateUtils.formatDate(key.endTime * 1000L));
        }
    }

    /**
     * Prefers the nickname, then the phone, then ""; currentUser must be non-null.
     */
    private String getNickName() {
        if (!TextUtils.isEmpty(currentUser.getNickName())) {
            return currentUser.getNickName();
        } else if (!TextUtils.isEmpty(currentUser.getPhone())) {
            return currentUser.getPhone();
        }
        return "";
    }

    /**
     * Dismisses the progress indicator, shows the success toast and resets the form fields,
     * including the country code to "+86".
     */
    private void onShareSucceeded(final String token) {
        dismissProgress();
        ToastUtil.show("分享成功", getContext());
        binding.idCardAlwaysEdit.setText("");
        binding.visitorName.setText("");
        binding.codeText.setText("+86");
        binding.shareContactEdit.setText("");
    }

    /**
     * Keeps the text and posts it as a DateEvent with second argument 1, so other views can show
     * it.
     */
    private void setValidityText(final String text) {
        validityText = text;
        DateEvent dateEvent = new DateEvent(text, 1);
        EventBus.getDefault().post(dateEvent);
    }

    /**
     * KV holds "0" for auth type "0" and the check-out time otherwise; the payload is "&"-joined
     * key=value pairs that end in Data with the encrypted token.
     */
    private void showHouseQrCode(final String token) {
        String keyValidityType = "0";
        try {
            if (!"0".equals(mHouseBean.HouseAuthType)) {
                keyValidityType = "" + mHouseBean.CheckOutTime;
            }
            String encodedInfo = "";
            encodedInfo += ("UFP=" + currentUser.getAvatar() + "&");
            encodedInfo += ("UFNN=" + getNickName() + "&");
            encodedInfo += ("PN=" + shareCode + "&");
            encodedInfo += ("TA=" + keyNamesSummary + "&");
            encodedInfo += ("KV=" + keyValidityType + "&");
            encodedInfo += ("KT=0&");
            String enToken = encodeHouseToken(token);
            encodedInfo += ("Data=" + enToken);
            // The whole payload is Base64 encoded from UTF-8 bytes and becomes the param query
            // value of the QRShare deep link.
            encodedInfo = Base64.encodeToString(encodedInfo.getBytes("UTF-8"), Base64.DEFAULT);
            Uri uri = DeepLinks.iotUri("/mp/perpetual").buildUpon()
                    .appendQueryParameter("Action", "QRShare")
                    .appendQueryParameter("param", encodedInfo)
                    .build();

            // Until the image has been laid out its size is zero, so no bitmap is built and a
            // later refresh has to try again.
            if(0 != binding.qrImage.getWidth() && 0 != binding.qrImage.getHeight()){
                // The first lambda builds the bitmap at the image's size and returns null once the
                // fragment is detached; the second posts ShowBitmapTask 200 ms later.
                executeUITask(() -> {
                            if (getActivity() == null) {
                                return null;
                            }
                            return QrCodeEncoder.createQrBitmap(uri.toString(), binding.qrImage.getWidth(), binding.qrImage.getHeight());
                        },
                        (bit) -> {
                            binding.qrImage.postDelayed(new ShowBitmapTask(this, bit), 200);
                        }, null);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload format as the house QR, but with an empty UFP, the key name and MAC, KV "0" and
     * KT "1".
     */
    private void showKeyQrCode(String token) {
        try {
            String encodedInfo = "";
            encodedInfo += ("UFP=" + "" + "&");
            encodedInfo += ("UFNN=" + getNickName() + "&");
            encodedInfo += ("KN=" + key.name + "&");
            encodedInfo += ("KM=" + key.mac + "&");
            encodedInfo += ("KV=" + "0" + "&");
            encodedInfo += ("KT=" + "1" + "&");
            String enToken = encodeKeyToken(token);
            encodedInfo += ("Data=" + enToken);
            encodedInfo = Base64.encodeToString(encodedInfo.getBytes("UTF-8"), Base64.DEFAULT);
            Uri uri = DeepLinks.iotUri("/mp/perpetual").buildUpon()
                    .appendQueryParameter("Action", "QRShare")
                    .appendQueryParameter("param", encodedInfo)
                    .build();

            // Unlike showHouseQrCode, it builds the bitmap without checking the image size first.
            executeUITask(() -> {
                        if (getActivity() == null) {
                            return null;
                        }
                        return QrCodeEncoder.createQrBitmap(uri.toString(), binding.qrImage.getWidth(), binding.qrImage.getHeight());
                    },
                    (bitmap) -> {
                        // The image is hidden before ShowBitmapRunnable is posted 200 ms later.
                        binding.qrImage.setVisibility(View.GONE);
                        binding.qrImage.postDelayed(new ShowBitmapRunnable(this, bitmap), 200);
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes the token with "Token=" and returns Utils.encryptHexString of that string;
     * encodeHouseToken does the same.
     */
    private String encodeKeyToken(final String token) {

        String loginId = "Token=" + token;
        return Utils.encryptHexString(loginId);
    }

    private String encodeHouseToken(final String token) {
        String content = "Token=" + token;
        return Utils.encryptHexString(content);
    }

}
