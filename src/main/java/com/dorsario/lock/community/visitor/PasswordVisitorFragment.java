/*
 * Builds a one-time password visitor invitation: the owner picks a key, a visitor type, the
 * visitor's contact and a time window, then requests a password share from the server.
 * loadVisitorInfo copies the incoming CreateVisitorBean into visitorBean and filters its keys on a
 * background task against the local database, selecting the first match. onClick opens the
 * choosers and time pickers that fill the form. applyOncePassword packs the form into a
 * QrcodeInfoBean and, on success, opens PasswordShareFragment with the JSON of the response. Views
 * are bound in onViewCreated, so onActivityCreated and loadVisitorInfo must run after it.
 */
package com.dorsario.lock.community.visitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.rx.RxFactory;
import com.dorsario.lock.service.util.DateUtils;
import app.tracking.StatsReporter;
import app.dialog.ListDialog;
import timepicker.TimePickerDialog;
import app.ui.helper.DensityUtil;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.lock.community.visitor.bean.CreateVisitorBean;
import com.dorsario.lock.community.visitor.bean.QrcodeInfoBean;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.util2.CodeExtractor;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.CommunityService;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//邀请访客(一次性密码)
public class PasswordVisitorFragment extends BaseFragment implements View.OnClickListener{
    private EditText visitorNameEdit;
    private EditText visitorPhoneEdit;
    private TextView keyNameText;
    TextView keyInfoText;
    private TextView startTimeText;
    private TextView endTimeText;
    TextView visitorDescText;
    private ImageView infoIcon;
    private ImageView phoneIcon;
    private ImageView visitorDescIcon;
    private ImageView startTimeIcon;
    private ImageView endTimeIcon;

    /**
     * The chosen visitor window as local dates; both are set in onActivityCreated and converted to
     * seconds in applyOncePassword.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Package-private along with mChooseKeyInfo, keyInfoText and visitorDescText, so other classes
     * in this package can read and set them; visitorType is copied unchanged into the request
     * bean.
     */
    CreateVisitorBean.VisitorType visitorType;
    CreateVisitorBean.KeyInfo mChooseKeyInfo;
    /**
     * Starts as an empty bean; loadVisitorInfo fills its name, keys, types and phone number.
     */
    CreateVisitorBean visitorBean = new CreateVisitorBean();

    /**
     * Sets the default window from now to six hours later; for example, a 09:00 start gives a
     * 15:00 end. A VisitorEvent finishes the host activity, closing this screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Close this screen when a visitor event arrives
        subscribeEvent(VisitorEvent.class, event -> getActivity().finish());

        // 初始化开始时间和结束时间等
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        startDate = date;
        startTimeText.setText(DateUtils.formatDateTime(date.getTime()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.HOUR_OF_DAY, 6);

        date = calendar.getTime();
        endDate = date;
        endTimeText.setText(DateUtils.formatDateTime(date.getTime()));
    }

    /**
     * Request code 1 matches the PhoneBookFragment.startPickerForFragment call in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final ContactBean contactBean = data.getParcelableExtra("extra.contact");
            // The picked number passes through CodeExtractor.extractCode; a null result counts as
            // an invalid number, and both form fields keep their old values.
            contactBean.phone = CodeExtractor.extractCode(contactBean.phone);
            if (contactBean.phone != null) {
                visitorPhoneEdit.setText(contactBean.phone);
                visitorNameEdit.setText(contactBean.name);
            } else {
                ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
            }
        }
    }

    /**
     * Each form field's text and its icon share a case, so tapping either opens the same chooser.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.key_info_tv:
            case R.id.info_icon:
                if (visitorBean == null){
                    ToastUtil.show(getString(R.string.no_permission_to_invite_visitors), getContext());
                    return;
                }

                // With no keys loaded, a tap does nothing; labels are collected in the same order
                // as visitorBean.keys.
                if (visitorBean.keys != null && visitorBean.keys.size() > 0){
                    List<String> keyInfos = new ArrayList<>();
                    for (CreateVisitorBean.KeyInfo info: visitorBean.keys) {
                        keyInfos.add(info.address2);
                    }

                    ListDialog listDialog = new ListDialog(getContext(), getString(R.string.key_info_labels), keyInfos, new PasswordKeyChooserListener(this), "#8F8E94");
                    Window dialogWindow = listDialog.getWindow();
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

                    // Anchors the dialog to the bottom at full width and three fifths of the
                    // screen height; for example, a 1920 px screen gives 1152 px.
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = DensityUtil.getScreenHeight(getContext()) * 3 / 5;
                    dialogWindow.setAttributes(lp);

                    listDialog.show();
                }
                break;
            case R.id.phone_icon:
                PhoneBookFragment.startPickerForFragment(this, 1);
                break;
            case R.id.visitor_desc_tv:
            case R.id.visitor_desc_icon:
                if (visitorBean == null){
                    ToastUtil.show(getString(R.string.no_permission_to_invite_visitors), getContext());
                    return;
                }
                // As with keys, an empty or null type list makes the tap do nothing; each entry
                // shows the type's value text.
                if (visitorBean.types != null && visitorBean.types.size() > 0){
                    List<String> visitorTypes = new ArrayList<>();
                    for (CreateVisitorBean.VisitorType type: visitorBean.types) {
                        visitorTypes.add(type.value);
                    }

                    ListDialog typeDialog = new ListDialog(getContext(), "", visitorTypes, new PasswordVisitorTypeListener(this));
                    typeDialog.show();
                }
                break;
            case R.id.start_time_tv:
            case R.id.start_time_img:
                // The picker cannot go earlier than the current start, or now if no start exists.
                // Its callback also rejects any time before the moment of choosing.
                final long now = System.currentTimeMillis();
                final long minTime = (startDate != null) ? startDate.getTime() : now;
                TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
                builder.setCallback((dialog, millis) -> {
                    if (millis < System.currentTimeMillis()){
                        ToastUtil.show(getString(R.string.new_select_start_time), getContext());
                    } else {
                        // A new start always moves the end to six hours later and discards any end
                        // picked before; for example, a 20:00 start gives an end at 02:00 the next
                        // day.
                        startDate = new Date(millis);
                        startTimeText.setText(DateUtils.formatDateTime(millis));

                        endDate = new Date(startDate.getTime() + 6*60*60*1000L);
                        endTimeText.setText(DateUtils.formatDateTime(endDate.getTime()));
                    }
                });
                builder.setCyclic(false);
                builder.setCurrentTime(now);
                builder.setStartTime(minTime);
                builder.setType(Type.ALL);
                builder.build().show();
                break;
            case R.id.end_time_tv:
            case R.id.end_time_img:
                final long now2 = System.currentTimeMillis();
                final long startTime = (startDate != null) ? startDate.getTime() : now2;
                // The earliest allowed end is the current end, or the start if the end lies before
                // it; with no end it falls back to the start, or to now.
                final long minTime2 = (endDate != null) ? ((startDate != null && endDate.getTime() < startDate.getTime()) ? startDate.getTime() : endDate.getTime()) : startTime;
                TimePickerDialog.TimePickerBuilder builder2 = new TimePickerDialog.TimePickerBuilder(getActivity());
                builder2.setCallback((dialog, millis) -> {
                    // The end must be strictly after the start; an equal time is rejected as well.
                    if (millis <= startDate.getTime()){
                        ToastUtil.show(getString(R.string.new_select_end_time), getContext());
                    } else {
                        endDate = new Date(millis);
                        endTimeText.setText(DateUtils.formatDateTime(millis));
                    }
                });
                builder2.setCyclic(false);
                builder2.setCurrentTime(startTime);
                builder2.setStartTime(minTime2);
                builder2.setType(Type.ALL);
                builder2.build().show();
                break;
            case R.id.preSendTv:
                applyOncePassword();
                break;
            default:
                break;
        }
    }

    /**
     * Inflated without a parent, so the root's XML layout params are not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qrcode_visitor_layout, null);
    }

    /**
     * Reuses the qrcode visitor layout but hides the visitor, time, contact, date and position
     * sections, and retitles it as a once key preview.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyNameText = (TextView) view.findViewById(R.id.key_name_et);
        visitorNameEdit = (EditText) view.findViewById(R.id.visitor_name_tv);
        keyInfoText = (TextView) view.findViewById(R.id.key_info_tv);
        visitorPhoneEdit = (EditText) view.findViewById(R.id.visitor_phone_tv);
        startTimeText = (TextView) view.findViewById(R.id.start_time_tv);
        endTimeText = (TextView) view.findViewById(R.id.end_time_tv);
        visitorDescText = (TextView) view.findViewById(R.id.visitor_desc_tv);
        startTimeIcon = (ImageView) view.findViewById(R.id.start_time_img);
        endTimeIcon = (ImageView) view.findViewById(R.id.end_time_img);

        infoIcon = (ImageView) view.findViewById(R.id.info_icon);
        phoneIcon = (ImageView) view.findViewById(R.id.phone_icon);
        visitorDescIcon = (ImageView) view.findViewById(R.id.visitor_desc_icon);

        keyInfoText.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        visitorDescIcon.setOnClickListener(this);
        startTimeIcon.setOnClickListener(this);
        endTimeIcon.setOnClickListener(this);
        visitorDescText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        view.findViewById(R.id.preSendTv).setOnClickListener(this);
        view.findViewById(R.id.visitor_layout).setVisibility(View.GONE);
        view.findViewById(R.id.visitor_time_layout).setVisibility(View.GONE);
        view.findViewById(R.id.share_ll_add_contact).setVisibility(View.GONE);
        view.findViewById(R.id.visitor_date_tv).setVisibility(View.GONE);
        view.findViewById(R.id.position).setVisibility(View.GONE);
        TextView title = (TextView)view.findViewById(R.id.tv_once_key);
        title.setText(getString(R.string.once_key_preview));
    }

    /**
     * Passed as the second argument to PasswordShareFragment.start.
     */
    public String getAreaKey() {
        return getString(R.string.area_key);
    }

    /**
     * Empty key text means loadVisitorInfo has not selected a key. Times are sent in whole seconds
     * by integer division, so 90,500 ms becomes 90.
     */
    protected void applyOncePassword(){
        if (TextUtils.isEmpty(keyInfoText.getText())){
            ToastUtil.show(getString(R.string.no_permission_to_invite_visitors), getContext());
            return;
        }
        final QrcodeInfoBean qrcodeInfoBean = new QrcodeInfoBean();
        qrcodeInfoBean.keyName = keyNameText.getText().toString();
        qrcodeInfoBean.keyInfo = mChooseKeyInfo.address2;
        qrcodeInfoBean.visitorName = visitorNameEdit.getText().toString();
        qrcodeInfoBean.visitorStartTime = startDate.getTime()/1000;
        qrcodeInfoBean.visitorEndTime = endDate.getTime()/1000;
        qrcodeInfoBean.visitorDesc = visitorDescText.getText().toString();
        qrcodeInfoBean.visitorPhone = visitorPhoneEdit.getText().toString();
        qrcodeInfoBean.keyPhone = visitorBean.phoneNum;
        qrcodeInfoBean.qrcodeType = getQrcodeType();
        qrcodeInfoBean.visitorType = visitorType;
        qrcodeInfoBean.villageInfo = mChooseKeyInfo;

        // The request identifies the house only by village, building, floor and house ids,
        // followed by four empty strings.
        CommunityService communityService = ApiClient.getInstance().getMessageApi();
        sendRequest(communityService.getPasswordShare(qrcodeInfoBean.villageInfo.villageId, qrcodeInfoBean.villageInfo.buildId,
                qrcodeInfoBean.villageInfo.floorId, qrcodeInfoBean.villageInfo.houseId, "", "", "", ""), map -> {
            dismissProgress();

            // The response map is serialized with the shared Gson instance and handed on as the
            // checksum together with the request bean.
            final com.google.gson.Gson jsonHelper = GsonHolder.getDefault();
            String checksum = jsonHelper.toJson(map);
            PasswordShareFragment.start(getContext(), getAreaKey() ,checksum, qrcodeInfoBean);
        }, error -> {
            dismissProgress();
            ToastUtil.show(error, getContext());
        });

        // Recorded on each call that passes the key check, whatever the request's outcome.
        StatsReporter.reportEventValue(getContext(), "Click_Visitor_invitation", "\u4e00\u6b21\u6027\u5bc6\u7801\u70b9\u51fb\u7533\u8bf7");
    }

    /**
     * The one-time password form always reports type "1"; PreQrcodeFragment gives type "2" its own
     * tracking and key list.
     */
    public String getQrcodeType(){
        return "1";
    }

    /**
     * Keys and types are copied into new lists, so clearing visitorBean.keys later leaves the
     * caller's lists untouched. The owner label shows the name, or the phone number when the name
     * is empty.
     */
    public void loadVisitorInfo(CreateVisitorBean bean) {
        visitorBean.name = bean.name;
        visitorBean.keys = new ArrayList<>();
        visitorBean.keys.addAll(bean.keys);

        visitorBean.types = new ArrayList<>();
        visitorBean.types.addAll(bean.types);
        visitorBean.phoneNum = bean.phoneNum;
        if (TextUtils.isEmpty(visitorBean.name)){
            keyNameText.setText(visitorBean.phoneNum);
        } else {
            keyNameText.setText(visitorBean.name);
        }

        // Runs off the UI thread: for each stored village that has at least one once-password key,
        // it keeps each offered key whose buildId matches a building of one of that village's
        // houses.
        executeBkgTask(
                RxFactory.fromCallable(() -> {
                    List<CreateVisitorBean.KeyInfo> filteredKeyInfos = new ArrayList<>();

                    List<VillageBean> villageBeans = LockDatabase.getInstance().getVillages(true);

                    for (VillageBean villageBean : villageBeans) {
                        List<KeyBean> keyBeans = villageBean.getAllKeys();
                        for (KeyBean keyBean : keyBeans) {
                            if (keyBean.isOncePassword()) {
                                for (CreateVisitorBean.KeyInfo keyInfo : visitorBean.keys) {
                                    for (int i = 0; i < villageBean.houses.size(); i ++ ) {
                                        // Several once-password keys or houses in one village can
                                        // match the same key; the contains check adds it only
                                        // once.
                                        if (android.text.TextUtils.equals(keyInfo.buildId, villageBean.houses.get(i).buildingId)
                                                && !filteredKeyInfos.contains(keyInfo)) {
                                            filteredKeyInfos.add(keyInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    return filteredKeyInfos;
                }), keyInfos -> {
                    // The filtered list replaces the copied keys, and its first entry becomes both
                    // the selected key and the shown key text.
                    visitorBean.keys.clear();
                    visitorBean.keys.addAll(keyInfos);
                    mChooseKeyInfo = visitorBean.keys.get(0);
                    keyInfoText.setText(visitorBean.keys.get(0).address2);
                }, throwable -> {
                }
        );

    }
}
