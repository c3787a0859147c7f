/*
 * Drives a visitor-invitation form. The user picks one of the keys supplied through
 * bindVisitorBean, enters the visitor's phone and name, a visit type and a start and end time, and
 * submitQrcode validates the form, posts a create-invite-with-preview request and opens
 * PreQrcodeFragment. Until bindVisitorBean has run, the key and visit-type pickers only show a
 * no-permission toast, and bindVisitorBean needs the views from onViewCreated because it writes to
 * the labels. onActivityCreated seeds startDate and endDate, the two time pickers keep them
 * ordered, and updateKeyInfoViews decides from the chosen key whether an invite count or a time
 * window applies. Child screens report back through onActivityResult under request codes 1
 * (contact), 2 (country code) and 3 (invite count).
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.dialog.ListDialog;
import app.tracking.StatsReporter;
import app.ui.helper.DensityUtil;
import com.dorsario.lock.service.util.DateUtils;
import app.common.ui.toast.ToastUtil;
import timepicker.TimePickerDialog;

import com.kyleduo.switchbutton.SwitchButton;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.community.visitor.bean.CreateVisitorBean;
import com.dorsario.lock.community.visitor.bean.QrcodeInfoBean;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.CommunityService;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.util2.CodeExtractor;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 生成二维码
 */
public class QrcodeVisitorFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    TextView keyNameText;
    EditText visitorNameInput;
    TextView keyInfoText;//选择通行钥匙号
    TextView visitorDateText;
    TextView visitorDayText;
    EditText visitorPhoneInput;
    TextView startTimeText;
    TextView endTimeText;
    TextView visitorDescText;
    TextView mCountryCode;

    /**
     * Invitation data from bindVisitorBean. It stays null until then, and the key and visit-type
     * pickers check for that before reading keys or types.
     */
    CreateVisitorBean createVisitorBean;

    ImageView infoIcon;
    ImageView phoneIcon;
    ImageView visitorDescIcon;
    ImageView startTimeIcon;
    ImageView endTimeIcon;
    RelativeLayout visitorDayLayout;

    private RelativeLayout visitorTimeLayout;
    private LinearLayout shareContactGroup;

    private LinearLayout invitorTimesLayout;
    private TextView     visitorTimesText;
    private int          visitorTimes;//邀请次数

    /**
     * Visit window in milliseconds. onActivityCreated sets them to now and now plus six hours, and
     * submitQrcode divides them by 1000 before sending.
     */
    Date startDate, endDate;
    /**
     * submitQrcode reads its key for the request and copies it into the preview bean, so it must
     * be set before submitting.
     */
    CreateVisitorBean.VisitorType visitorType;
    /**
     * Replaced in onViewCreated by the stored country code with a leading plus, and again by
     * request code 2. submitQrcode puts it, followed by a space, in front of the visitor phone.
     */
    String countryCode = "86";
    /**
     * Counter shown in shareCountText. The minus button never takes it below 1, and the plus
     * button has no upper limit.
     */
    private int shareCount = 1;
    /**
     * Key the invite is issued against. bindVisitorBean sets it to the first key and the key
     * picker replaces it; updateKeyInfoViews and submitQrcode read it without a null check.
     */
    CreateVisitorBean.KeyInfo mChooseKeyInfo;
    /**
     * Latest selectable time in milliseconds, computed once in onViewCreated. The limits of both
     * pickers derive from it.
     */
    long mEndTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qrcode_visitor_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the saved country code and adds the plus sign, replacing the field's initial value
        // before it is shown at the end of this method.
        countryCode = "+" + AppPreferences.getCountryCodeBean(getContext()).countryCode;
        Calendar calendar = Calendar.getInstance();
        // Latest end time either picker offers: one minute before the instant
        // DateUtils.getYearEndDate returns for the current year.
        mEndTime = DateUtils.getYearEndDate(calendar.get(Calendar.YEAR)).getTime() - 60 * 1000;
        mCountryCode = (TextView) view.findViewById(R.id.country_code);
        keyNameText = (TextView) view.findViewById(R.id.key_name_et);
        visitorNameInput = (EditText) view.findViewById(R.id.visitor_name_tv);
        keyInfoText = (TextView) view.findViewById(R.id.key_info_tv);
        visitorPhoneInput = (EditText) view.findViewById(R.id.visitor_phone_tv);
        startTimeText = (TextView) view.findViewById(R.id.start_time_tv);
        endTimeText = (TextView) view.findViewById(R.id.end_time_tv);
        visitorDescText = (TextView) view.findViewById(R.id.visitor_desc_tv);
        visitorDateText = (TextView) view.findViewById(R.id.visitor_date_tv);
        visitorDayText = (TextView) view.findViewById(R.id.visitor_day_tv);
        startTimeIcon = (ImageView) view.findViewById(R.id.start_time_img);
        endTimeIcon = (ImageView) view.findViewById(R.id.end_time_img);
        infoIcon = (ImageView) view.findViewById(R.id.info_icon);
        phoneIcon = (ImageView) view.findViewById(R.id.phone_icon);
        visitorDescIcon = (ImageView) view.findViewById(R.id.visitor_desc_icon);
        visitorDayLayout = (RelativeLayout) view.findViewById(R.id.visitor_day_layout);
        frequencySwitch = (SwitchButton) view.findViewById(R.id.frequency_sharing);
        // Set unchecked before the listener is attached, so this initial state does not run
        // onCheckedChanged.
        frequencySwitch.setCheckedImmediately(false);
        frequencySwitch.setOnCheckedChangeListener(this);
        // shareContactLayout and shareContactGroup (below) are looked up by the same id, so both
        // refer to one view.
        shareContactLayout = (LinearLayout) view.findViewById(R.id.share_ll_add_contact);
        shareCountText = (TextView) view.findViewById(R.id.share_tv_contact_count);
        view.findViewById(R.id.share_btn_reduce).setOnClickListener(this);
        view.findViewById(R.id.share_btn_plus).setOnClickListener(this);
        visitorTimeLayout = (RelativeLayout) view.findViewById(R.id.visitor_time_layout);
        shareContactGroup = (LinearLayout) view.findViewById(R.id.share_ll_add_contact);
        invitorTimesLayout = (LinearLayout) view.findViewById(R.id.ll_invitor_times);
        visitorTimesText = (TextView) view.findViewById(R.id.visitor_times_tv);
        invitorTimesLayout.setOnClickListener(this);
        keyInfoText.setOnClickListener(this);
        mCountryCode.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        visitorDescIcon.setOnClickListener(this);
        startTimeIcon.setOnClickListener(this);
        endTimeIcon.setOnClickListener(this);
        visitorDescText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        // The preview button is the only trigger for submitQrcode.
        view.findViewById(R.id.preSendTv).setOnClickListener(this);
        mCountryCode.setText(countryCode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A VisitorEvent closes the hosting activity.
        subscribeEvent(VisitorEvent.class, visitorEvent -> getActivity().finish());
        // Defaults are seeded here, after the views exist. For example, opened at 10:00, the form
        // shows 10:00 to 16:00.
        Date nowDate = new Date();
        nowDate.setTime(System.currentTimeMillis());
        startDate = nowDate;//设置默认起始时间为当前时间
        startTimeText.setText(DateUtils.formatDateTime(startDate.getTime()));
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.add(Calendar.HOUR_OF_DAY, 6);
        endDate = cal.getTime();//参观结束时间默认为6个小时后
        endTimeText.setText(DateUtils.formatDateTime(endDate.getTime()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens leave the form unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Contact picked in PhoneBookFragment (request code 1).
            case 1:
                ContactBean contactBean = data.getParcelableExtra("extra.contact");
                // The contact's number is passed through CodeExtractor.extractCode. A null result
                // leaves both fields untouched and shows the invalid-number toast.
                contactBean.phone = CodeExtractor.extractCode(contactBean.phone);
                if (contactBean.phone != null) {
                    visitorPhoneInput.setText(contactBean.phone);
                    visitorNameInput.setText(contactBean.name);
                } else {
                    ToastUtil.show(getString(R.string.login_phone_number_not_right), getContext());
                }
                break;
            // Country picked in CountryCodeFragment (request code 2). The label and the field get
            // the same plus-prefixed value.
            case 2:
                CountryCodeBean mCountryCodeBean = data.getParcelableExtra("country.bean");
                mCountryCode.setText("+" + mCountryCodeBean.countryCode);
                countryCode = "+" + mCountryCodeBean.countryCode;
                break;
            // Invite count from SingleEditorFragment (request code 3). If the text is not an
            // integer, visitorTimes keeps its previous value while the label still shows the
            // returned text.
            case 3:
                String timesStr = data.getStringExtra("extra.content");
                try {
                    visitorTimes = Integer.valueOf(timesStr);
                } catch (NumberFormatException e) {

                }
                visitorTimesText.setText(timesStr);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_icon:
            case R.id.key_info_tv:
                // Needs bindVisitorBean first. With a null or empty keys list, nothing opens.
                if (createVisitorBean == null) {
                    ToastUtil.show(getString(R.string.no_permission_to_invite_visitors), getContext());
                    return;
                }
                if (createVisitorBean.keys != null && createVisitorBean.keys.size() > 0) {
                    List<String> infoList = new ArrayList<>();
                    for (CreateVisitorBean.KeyInfo info : createVisitorBean.keys) {
                        infoList.add(info.address2);
                    }
                    // The dialog lists address2 of each key in order, so position indexes straight
                    // into createVisitorBean.keys.
                    ListDialog dialog = new ListDialog(getContext(), getString(R.string.key_info_labels), infoList, (listDialog, position) -> {
                        // A position of -1 from the dialog selects nothing.
                        if (position == -1) return;
                        mChooseKeyInfo = createVisitorBean.keys.get(position);
                        keyInfoText.setText(createVisitorBean.keys.get(position).address2);
                        // The expiry line is hidden for a key whose expiry text equals the
                        // localized forever label. Otherwise it shows the text as is.
                        if (TextUtils.equals(createVisitorBean.keys.get(position).keyExpireTime, getString(R.string.share_record_tab_forever))) {
                            visitorDateText.setVisibility(View.GONE);
                        } else {
                            visitorDateText.setVisibility(View.VISIBLE);
                            visitorDateText.setText(createVisitorBean.keys.get(position).keyExpireTime);
                        }
                        // A maximum share day count of "0" hides the day row.
                        if (TextUtils.equals(createVisitorBean.keys.get(position).keyShareMaxDay, "0")) {
                            visitorDayLayout.setVisibility(View.GONE);
                        } else {
                            visitorDayLayout.setVisibility(View.VISIBLE);
                            visitorDayText.setText(createVisitorBean.keys.get(position).keyShareMaxDay);
                        }
                        // Recomputes the invite-count and time-window rows for the new key, which
                        // also resets visitorTimes.
                        updateKeyInfoViews();
                    }, "#8F8E94");
                    Window window = dialog.getWindow();
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    //获得window窗口的属性
                    WindowManager.LayoutParams lp = window.getAttributes();
                    //设置窗口宽度为充满全屏
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.BOTTOM;
                    // Bottom sheet three fifths of the screen height. For example, a 2000 px tall
                    // screen gives 1200 px.
                    lp.height = DensityUtil.getScreenHeight(getContext()) * 3 / 5;
                    //将属性设置给窗口
                    window.setAttributes(lp);
                    dialog.show();
                }

                break;
            case R.id.ll_invitor_times:
                // Opens a one-line editor titled with the visitor-times string and prefilled with
                // "1". Its text comes back as request code 3.
                SingleEditorFragment.startEditor(getString(R.string.visitor_times), "1", 2, this, 3);
                break;
            case R.id.phone_icon:
                // The contact result returns as request code 1.
                PhoneBookFragment.startPickerForFragment(this, 1);
                break;
            case R.id.visitor_desc_icon:
            case R.id.visitor_desc_tv:
                if (createVisitorBean == null) {
                    ToastUtil.show(getString(R.string.no_permission_to_invite_visitors), getContext());
                    return;
                }
                // Each type's value is listed. Handling of the chosen row is left to
                // QrcodeVisitorTypeListener, which receives this fragment.
                if (createVisitorBean.types != null && createVisitorBean.types.size() > 0) {
                    List<String> list = new ArrayList<>();
                    for (CreateVisitorBean.VisitorType visitorType : createVisitorBean.types) {
                        list.add(visitorType.value);
                    }
                    ListDialog dialog = new ListDialog(getContext(), "",
                            list, new QrcodeVisitorTypeListener(this));
                    dialog.show();
                }

                break;
            case R.id.start_time_img:
            case R.id.start_time_tv: {
                // The picker opens at the current start if there is one, else at now.
                long currentTime = System.currentTimeMillis();
                long mDay;
                if (startDate != null) {
                    mDay = startDate.getTime();
                } else {
                    mDay = currentTime;
                }
                TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
                builder.setCallback((picker, millis) -> {
                    // A start in the past is rejected, leaving startDate and endDate as they were.
                    if (millis < System.currentTimeMillis()) {
                        ToastUtil.show(getString(R.string.new_select_start_time), getContext());
                        return;
                    }
                    startDate = new Date(millis);
                    startTimeText.setText(DateUtils.formatDateTime(millis));
                    // Any new start resets the end to six hours later, except at the latest start
                    // the picker offers. That start equals mEndTime minus six hours plus one
                    // minute, i.e. the year-end instant minus six hours. Adding six hours would
                    // pass mEndTime by one minute, so the end is clamped to mEndTime, 5 h 59 min
                    // later.
                    if (startDate.getTime() == mEndTime - 60 * 60 * 6 * 1000 + 60 * 1000) {
                        endDate = new Date(mEndTime);
                        endTimeText.setText(DateUtils.formatDateTime(endDate.getTime()));
                    }else {
                        endDate = new Date(startDate.getTime() + 60 * 60 * 6 * 1000);
                        endTimeText.setText(DateUtils.formatDateTime(endDate.getTime()));
                    }
                });
                builder.setCyclic(false);
                builder.setCurrentTime(currentTime);
                builder.setStartTime(mDay);
                // This upper limit means a start plus six hours lands at most one minute past
                // mEndTime, which the branch above absorbs.
                builder.setEndTime(mEndTime - 60 * 60 * 6 * 1000 + 60 * 1000);
                builder.setType(Type.ALL);
                builder.build().show();
                break;
            }

            case R.id.end_time_tv:
            case R.id.end_time_img: {
                long currentTime = System.currentTimeMillis();
                long startDay;
                if (startDate != null) {
                    startDay = startDate.getTime();
                } else {
                    startDay = currentTime;
                }
                // The end picker's lower value is the current end. If the end is unset or lies
                // before the start, the start is used instead.
                long endDay = startDay;
                if (endDate != null) {
                    if (startDate != null && endDate.getTime() < startDate.getTime()) {
                        endDay = startDate.getTime();
                    } else {
                        endDay = endDate.getTime();
                    }
                }
                TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
                builder.setCallback((picker, millis) -> {
                    // The end must be strictly after the start; otherwise a toast is shown and
                    // nothing changes. The start is not re-checked against the current time here.
                    if (millis <= startDate.getTime()) {
                        ToastUtil.show(getString(R.string.new_select_end_time), getContext());
                        return;
                    }
                    endDate = new Date(millis);
                    endTimeText.setText(DateUtils.formatDateTime(millis));
                });
                builder.setCyclic(false);
                if (startDate != null) {
                    // The picker opens positioned at the start time.
                    builder.setCurrentTime(startDate.getTime());
                } else {
                    builder.setCurrentTime(currentTime);
                }
                builder.setStartTime(endDay);
                builder.setEndTime(mEndTime);
                builder.setType(Type.ALL);
                builder.build().show();
                break;
            }
            case R.id.share_btn_reduce:
                // Floor of 1: pressing minus at 1 does nothing.
                if (shareCount <= 1) {
                    return;
                }
                shareCountText.setText("" + (shareCount - 1));
                shareCount--;
                break;
            case R.id.share_btn_plus:
                shareCountText.setText("" + (shareCount + 1));
                shareCount++;
                break;
            case R.id.preSendTv:
                submitQrcode();
                break;
            case R.id.country_code: {
                CountryCodeFragment.startForResult(QrcodeVisitorFragment.this, 2);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 检查输入框
     */
    private  boolean checkInput(){

        // Checks run in this order and stop at the first failure with its toast. Only
        // bindVisitorBean or the key picker fill the key label, so an empty one means no
        // invitation data.
        if(TextUtils.isEmpty(keyInfoText.getText())){
            ToastUtil.show(getString(R.string.no_permission_to_invite_visitors), getContext());
            return false;
        }

        if(TextUtils.isEmpty(visitorPhoneInput.getText())){
            ToastUtil.show(getString(R.string.input_visit_phone), getContext());
            return false;
        }
        // Compares the raw input, without the country code, with the signed-in user's phone to
        // stop self-invites.
        if (TextUtils.equals(visitorPhoneInput.getText(), SessionHelper.getCurrentPhone(getContext()))) {
            ToastUtil.show(getString(R.string.pass_no_send_self),getContext());
            return false;
        }

        if(TextUtils.isEmpty(visitorNameInput.getText())){
            ToastUtil.show(getString(R.string.input_visit_name), getContext());
            return false;
        }

        if(TextUtils.isEmpty(startTimeText.getText())){
            ToastUtil.show(getString(R.string.input_visit_time), getContext());
            return false;
        }

        if(TextUtils.isEmpty(endTimeText.getText())){
            ToastUtil.show(getString(R.string.input_visit_time_end), getContext());
            return false;
        }

        if(TextUtils.isEmpty(visitorDescText.getText())){
            ToastUtil.show(getString(R.string.input_visit_content), getContext());
            return false;
        }
        return true;
    }
    
    /**
     * 获取通行文字
     */
    public String getPassText(){
        // Title passed to PreQrcodeFragment. It is public and not final, so a subclass can change
        // it.
        return getString(R.string.pass);
    }

    /**
     * 提交二维码
     */
    protected void submitQrcode() {
        if(!checkInput()){
            return;
        }

        // Preview data for PreQrcodeFragment, filled alongside the request arguments so both
        // describe the same invite.
        final QrcodeInfoBean qrcodeInfoBean = new QrcodeInfoBean();
        qrcodeInfoBean.keyName = keyNameText.getText().toString();
        qrcodeInfoBean.keyInfo = mChooseKeyInfo.address2;
        qrcodeInfoBean.visitorName = visitorNameInput.getText().toString();
        // The local mEndTime below holds seconds and shadows the millisecond field mEndTime, which
        // is left unchanged.
        long mStartTime = 0;//开始时间
        long mEndTime = 0;//结束时间
        String inviteType;
        // There are three invite types. A key with V_Type 2 and a positive Times is count-limited:
        // it sends "1" with both times 0 when its ApplyInviteDayLimit is not positive, else "2"
        // with the chosen window. Every other key sends "0" with the window and a count of 0.
        // Integer division drops milliseconds, e.g. 90,500 ms becomes 90 s.
        if (mChooseKeyInfo.V_Type == 2 && mChooseKeyInfo.Times > 0) {
            if (mChooseKeyInfo.ApplyInviteDayLimit <= 0) {
                mStartTime = 0;
                mEndTime = 0;
                inviteType = "1";
            } else {
                mStartTime = startDate.getTime() / 1000;
                mEndTime = endDate.getTime() / 1000;
                inviteType = "2";
            }
            // Count-limited invites need a positive count. This check runs before any progress or
            // request, so returning here only shows the toast.
            if (visitorTimes <= 0) {
                ToastUtil.show(getString(R.string.input_visit_times), getContext());
                return;
            }
        } else {
            mStartTime = startDate.getTime() / 1000;
            mEndTime = endDate.getTime() / 1000;
            visitorTimes = 0;
            inviteType = "0";
        }
        qrcodeInfoBean.visitorStartTime = mStartTime;
        qrcodeInfoBean.visitorEndTime = mEndTime;
        qrcodeInfoBean.visitorDesc = visitorDescText.getText().toString();
        // The visitor phone is the country code, a space and the input, e.g. "+44" and "12345"
        // give "+44 12345". The request sends the same string.
        qrcodeInfoBean.visitorPhone = countryCode + " " + visitorPhoneInput.getText().toString();
        qrcodeInfoBean.keyPhone = createVisitorBean.phoneNum;
        qrcodeInfoBean.qrcodeType = getQrcodeType();
        qrcodeInfoBean.visitorType = visitorType;
        qrcodeInfoBean.villageInfo = mChooseKeyInfo;
        // The progress shown here is dismissed in both the success and the error callback.
        showWaitingProgress();
        CommunityService communityService = ApiClient.getInstance().getMessageApi();
        sendRequest(communityService.createVisitorInviteWithPreview(
                createVisitorBean.phoneNum, /*手机号*/
                countryCode + " " + visitorPhoneInput.getText().toString(), /*来访手机号*/
                visitorNameInput.getText().toString(), /*来访人名称*/
                mStartTime,
                mEndTime,
                visitorType.key,
                getQrcodeType(), /*来访二维码分类*/
                mChooseKeyInfo.villageId, /*小区id*/
                mChooseKeyInfo.buildId, /*楼栋id*/
                mChooseKeyInfo.floorId,  /*楼层id*/
                mChooseKeyInfo.houseId, /*房屋id*/
                mChooseKeyInfo.houseType /*房屋类型*/,
                "1",
                inviteType,//邀请类型
                "" + visitorTimes  //邀请次数
        ), generateQrcodeModel -> {

            dismissProgress();
            // Opens the preview with the invite type and count used for the request.
            PreQrcodeFragment.start(getContext(), getPassText(), qrcodeInfoBean, inviteType, visitorTimes);
        }, throwable -> {
            dismissProgress();
            // A TaskException carries a message that is shown in a blocking dialog. Other errors
            // go to the base fragment's default handling.
            if (throwable instanceof TaskException) {
                showErrorDialog(getActivity(), ((TaskException) throwable).desc);
            } else {
                defaultRetrofitErrorHandle(throwable);
            }
        });
        // The analytics event is sent as soon as the request is issued, whatever its outcome. Its
        // label depends on the qrcode type.
        if (getQrcodeType() == "2"){
            StatsReporter.reportEventValue(getContext(), "Click_Visitor_invitation", "通行区域钥匙点击预览");
       }else{
            StatsReporter.reportEventValue(getContext(), "Click_Visitor_invitation", "二维码点击预览");
        }
    }

    /**
     * Needs a non-empty keys list and the views from onViewCreated. It selects the first key and
     * makes the same label updates as the key picker. The name label shows the name, or the phone
     * number if the name is empty, and updateKeyInfoViews runs last.
     */
    public void bindVisitorBean(CreateVisitorBean createVisitorBean) {
        this.createVisitorBean = createVisitorBean;
        mChooseKeyInfo = this.createVisitorBean.keys.get(0);
        keyInfoText.setText(createVisitorBean.keys.get(0).address2);
        if (TextUtils.equals(createVisitorBean.keys.get(0).keyExpireTime, "永久")) {
            visitorDateText.setVisibility(View.GONE);
        } else {
            visitorDateText.setVisibility(View.VISIBLE);
            visitorDateText.setText(createVisitorBean.keys.get(0).keyExpireTime);
        }

       // An empty or "0" maximum share day count hides the day row.
       String keyShareMaxDay = createVisitorBean.keys.get(0).keyShareMaxDay;
        if (!TextUtils.isEmpty(keyShareMaxDay) && !TextUtils.equals(keyShareMaxDay, "0")) {
            visitorDayLayout.setVisibility(View.VISIBLE);
            visitorDayText.setText(keyShareMaxDay);
        } else {
            visitorDayLayout.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(createVisitorBean.name)){
            keyNameText.setText(createVisitorBean.phoneNum);
        }else{
            keyNameText.setText(createVisitorBean.name);
        }
        updateKeyInfoViews();
    }

    /**
     * 获取二维码类型
     */
    public String getQrcodeType(){
        // Sent as the qrcode category in both the request and the preview bean. It is public and
        // not final, so a subclass can return another code.
        return "1";
    }

    /**
     * Non-cancellable alert whose only button is the acknowledge button, which dismisses it. After
     * showing it, the kick-out preference is set to false.
     */
    public static void showErrorDialog(Activity activity, String descMsg) {

        CommonDialog alertDialog = new CommonDialog(activity);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.alert);

        alertDialog.setMessage(descMsg);
        alertDialog.setCancelButtonVisible(true);
        alertDialog.setOkButtonVisible(false);
        alertDialog.setCancelButton(R.string.i_known, v -> alertDialog.dismiss());
        alertDialog.show();
        AppPreferences.setShowKickout(activity, false);
    }
    /**
     * Switch between the visit time row and the share-contact group. It starts unchecked in
     * onViewCreated.
     */
    private SwitchButton frequencySwitch;

    private LinearLayout shareContactLayout;
    private TextView shareCountText;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the time row and hides the contact group. updateKeyInfoViews also sets the
        // time row's visibility, so whichever runs last decides it.
        if (isChecked) {
            visitorTimeLayout.setVisibility(View.VISIBLE);
            shareContactGroup.setVisibility(View.GONE);
        } else {
            visitorTimeLayout.setVisibility(View.GONE);
            shareContactGroup.setVisibility(View.VISIBLE);
        }
    }

    private void updateKeyInfoViews() {
        // Reset first so that switching keys never keeps the previous key's count.
        visitorTimes = 0;
        //次数受限的钥匙显示邀请次数
        if (mChooseKeyInfo.V_Type == 2 && mChooseKeyInfo.Times > 0) {
            // With no day limit the time row is hidden, matching submitQrcode, which then sends 0
            // for both times.
            if (mChooseKeyInfo.ApplyInviteDayLimit <= 0) {
                visitorTimeLayout.setVisibility(View.GONE);
            } else {
                visitorTimeLayout.setVisibility(View.VISIBLE);
            }
            // The key's Times is the default count shown. The editor result under request code 3
            // can replace it.
            visitorTimes = mChooseKeyInfo.Times;
            visitorTimesText.setText("" + visitorTimes);
            invitorTimesLayout.setVisibility(View.VISIBLE);
        } else {
            // Other keys always use a time window and no count.
            visitorTimeLayout.setVisibility(View.VISIBLE);
            invitorTimesLayout.setVisibility(View.GONE);
        }
    }
}
