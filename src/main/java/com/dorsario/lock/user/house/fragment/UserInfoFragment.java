/*
 * Shows and edits the signed-in user's profile. On view creation it binds the locally stored user,
 * then, if a session exists, fetches the profile from the server, copies its fields into the local
 * DBUser, saves it, rebinds the views and posts a UserEvent. The screen holds two parallel sets of
 * rows, read-only UserProperty views and UserPropertyEdit views. The edit button swaps to the edit
 * rows; Done submits their values with sexType and, once the save succeeds, copies the response
 * into userInfo and the stored user and swaps back. Edit rows for sex, blood, job, birthday and
 * area open picker dialogs through onActionClick, and each dialog reports to its own listener
 * object. uploadAvatar sends the file at avatarFilePath and stores the returned value as the
 * session user's avatar.
 */
package com.dorsario.lock.user.house.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.EventBus;
import app.rx.RxFactory;
import com.dorsario.component.imagechooser.api.FileUtils;
import app.lib.core.util.PasswordCrypto;
import app.dialog.ListDialog;
import app.common.ui.toast.ToastUtil;
import timepicker.TimePickerDialog;
import app.ui.helper.DensityUtil;
import app.ui.helper.KeyboardUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.internal.Util;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserBase;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.lock.bean.Area;
import com.dorsario.lock.bean.City;
import com.dorsario.lock.bean.Province;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.upload.FileUploader;
import com.dorsario.lock.event.UserInfoSavedEvent;
import com.dorsario.lock.event.UserEvent;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.views.AddressChoiceDialog;
import com.dorsario.lock.views.UserProperty;
import com.dorsario.lock.views.UserPropertyEdit;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用户资料
 */

public class UserInfoFragment extends BaseFragment implements View.OnClickListener, ImageChooserListener,UserPropertyEdit.OnActionListener {
    ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvPhone;
    private UserPropertyEdit realNameEdit;
    private UserPropertyEdit nickNameEdit;
    private UserPropertyEdit phoneEdit;
    UserPropertyEdit sexEdit;
    UserPropertyEdit birthdayEdit;
    UserPropertyEdit areaEdit;
    UserPropertyEdit bloodEdit;
    UserPropertyEdit careerEdit;
    private UserProperty realNameProperty;
    private UserProperty nickNameProperty;
    private UserProperty phoneProperty;
    private UserProperty sexProperty;
    private UserProperty birthdayProperty;
    private UserProperty areaProperty;
    private UserProperty bloodProperty;
    private UserProperty careerProperty;
    private View propertyEditView;
    private View propertyView;
    private View editButton;
    private View doneButton;
    /**
     * Path returned by chooseImage; onActivityResult gives it to a rebuilt chooser when
     * imageChooser is null.
     */
    private String photoPath;
    private ListDialog pickerDialog;
    /**
     * Filled from R.array.jobs in initData; showJobPicker iterates it, so it must be set before
     * that runs.
     */
    private String[] jobs;

    /**
     * Starts empty and is replaced by the server bean in getUserInfo; onUserInfoSaved writes the
     * saved values into its base info.
     */
    private UserInfoBean userInfo = new UserInfoBean();
    /**
     * Set in onCreate, although the request methods below fetch getHomeApi() from ApiClient again
     * instead of using it.
     */
    private LockApiService2 userService;
    /**
     * uploadAvatar builds its File from this path, so it must be set before that call.
     */
    String avatarFilePath;

    /**
     * Created by openImageChooser, or lazily in onActivityResult with the returned request code.
     */
    private ImageChooserManager imageChooser;

    /**
     * showAreaPicker passes these three as the region the address dialog starts on; null values
     * are passed through as they are.
     */
    Province mProvince;
    City mCity;
    Area district;
    /**
     * Null until loadLocalUser's callback or getUserInfo assigns it. The success path in getUserInfo writes
     * server fields into this same object.
     */
    private DBUser dbUser = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once when the fragment is created, before any view exists.
        userService = ApiClient.getInstance().getHomeApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MiscUtils.setStatusBarTransparent(getActivity());
        // The temp directory is set before any chooser exists, so images picked later are cached
        // under user_tmp_images in the disk cache directory.
        ImageChooserBase.setTempDirectory(FileUtils.getDiskCacheDir(getActivity(),
                "user_tmp_images").getAbsolutePath());
        // initViews must come first because initData binds user values into the views it looks up.
        initViews(view);
        initData();
    }

    private void initViews(View view){
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        mTvName = (TextView) view.findViewById(R.id.tv_my_name);
        mTvPhone = (TextView) view.findViewById(R.id.tv_my_phone);
        realNameProperty = (UserProperty) view.findViewById(R.id.view_real_name);
        nickNameProperty = (UserProperty) view.findViewById(R.id.view_nick_name);
        phoneProperty = (UserProperty) view.findViewById(R.id.view_phone);
        sexProperty = (UserProperty) view.findViewById(R.id.view_sex);
        birthdayProperty = (UserProperty) view.findViewById(R.id.view_birthday);
        areaProperty = (UserProperty) view.findViewById(R.id.view_area);
        bloodProperty = (UserProperty) view.findViewById(R.id.view_blood);
        careerProperty = (UserProperty) view.findViewById(R.id.view_career);

         realNameEdit = (UserPropertyEdit) view.findViewById(R.id.view_real_name_edit);
        nickNameEdit = (UserPropertyEdit) view.findViewById(R.id.view_nick_name_edit);
        phoneEdit = (UserPropertyEdit) view.findViewById(R.id.view_phone_edit);
        sexEdit = (UserPropertyEdit) view.findViewById(R.id.view_sex_edit);
        birthdayEdit = (UserPropertyEdit) view.findViewById(R.id.view_birthday_edit);
        areaEdit = (UserPropertyEdit) view.findViewById(R.id.view_area_edit);
        bloodEdit = (UserPropertyEdit) view.findViewById(R.id.view_blood_edit);
        careerEdit = (UserPropertyEdit) view.findViewById(R.id.view_career_edit);

        // Only these five edit rows report actions to onActionClick. The real name, nickname and
        // phone edit rows get no action listener.
        sexEdit.setOnActionListener(this);
        birthdayEdit.setOnActionListener(this);
        areaEdit.setOnActionListener(this);
        bloodEdit.setOnActionListener(this);
        careerEdit.setOnActionListener(this);

        // These are the read-only and edit containers. onClick and onUserInfoSaved swap their
        // visibility.
        propertyEditView=	view.findViewById(R.id.view_property_edit);
        propertyView=	view.findViewById(R.id.view_property);

        editButton=	view.findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);
        doneButton=	view.findViewById(R.id.tv_done);
        doneButton.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);
    }

    private void initData() {
        jobs = getResources().getStringArray(R.array.jobs);

        // Both calls start asynchronous work without waiting for each other. Each result ends in
        // bindUser, so whichever arrives later is what the views show.
        loadLocalUser();
        getUserInfo();

    }

    private void loadLocalUser() {
        // The session lookup runs as executeUITask's callable. The callback stores the result in
        // dbUser and binds it. No error handler is passed.
        executeUITask(RxFactory.fromCallable(() ->  SessionHelper.getCurrentUser(getActivity())),
                uer -> {
                    this.dbUser = uer;
                    bindUser(dbUser);
                }, null);
    }

    private void bindUser(DBUser dbUser) {
        // Writes one DBUser into the header, the read-only rows and the edit rows. The circular
        // crop draws from Glide's bitmap pool, and default_avatar_l shows until the image loads.
        DrawableRequestBuilder load = Glide.with(this)
                .load(dbUser.getAvatar());
        load.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
        load.placeholder(R.drawable.default_avatar_l);
        load.into(mIvAvatar);

        String nickName = dbUser.getNickName();
        // A null or empty nickname falls back to init_name in the header, the read-only row and
        // the edit row alike.
        if(!TextUtils.isEmpty(nickName) && nickName.length()!=0){
            mTvName.setText(dbUser.getNickName());
            nickNameProperty.setValue(dbUser.getNickName());
            nickNameEdit.setValue(dbUser.getNickName());
        }else{
            mTvName.setText(getString(R.string.init_name));
            nickNameProperty.setValue(getString(R.string.init_name));
            nickNameEdit.setValue(getString(R.string.init_name));
        }

        String phone = dbUser.getPhone();
        // The header shows the phone only after PasswordCrypto.maskPhone; the rows below get it
        // unmasked.
        mTvPhone.setText(PasswordCrypto.maskPhone(phone));

        // 视图
        realNameProperty.setValue(valueOrUnknown(dbUser.getName()));
        // Read-only rows turn null or empty values into the unknown text through valueOrUnknown.
        phoneProperty.setValue(valueOrUnknown(dbUser.getPhone()));
        // Gender 1 shows 男 (male); any other value, including 0 or 2, shows 女 (female).
        sexProperty.setValue(dbUser.getGender()==1?"男":"女");
        birthdayProperty.setValue(valueOrUnknown(dbUser.getBirthDate()));
        // The area row is always cleared here; no area value from the user is bound.
        areaProperty.setValue("");
        bloodProperty.setValue(valueOrUnknown(dbUser.getBlood()));
        careerProperty.setValue(valueOrUnknown(dbUser.getJob()));

        // 编辑视图
        realNameEdit.setValue((dbUser.getName()));
        // Edit rows get the raw values, so an unset field stays empty instead of holding the
        // unknown text, which submitUserInfo would read back and send.
        phoneEdit.setValue((dbUser.getPhone()));
        sexEdit.setValue(dbUser.getGender()==1?"男":"女");
        birthdayEdit.setValue(dbUser.getBirthDate());
        areaEdit.setValue("");
        bloodEdit.setValue((dbUser.getBlood()));
        careerEdit.setValue((dbUser.getJob()));
    }

    private String valueOrUnknown(String value){
        // For example, null or "" returns the unknown string, while "O" is returned unchanged.
        return TextUtils.isEmpty(value)?getString(R.string.unknown):value;
    }

    final void uploadAvatar (){
        File file = new File(avatarFilePath);
        // Uploads the file to the UpdatePhotoUrl endpoint, parses the response body with Gson as
        // ApiResponse<String> using UserInfoTypeToken's type, and hands the result to sendRequest.
        // The success value is saved as the session user's avatar.
        sendRequest(FileUploader.upload(ApiClient.API_BASE_URL + "/UserInfo/UpdatePhotoUrl", file, MediaType.parse("image/*"), null)
                .flatMap(response -> {
                    try {
                        // charStream reads the body as text. An IOException while reading becomes
                        // an Observable error and reaches the failure callback.
                        Reader rawInput = response.body().charStream();
                        try {
                            // The cast is unchecked because Gson's target comes from a runtime
                            // Type token.
                            ApiResponse<String> fck = (ApiResponse<String>) GsonHolder.getDefault().fromJson(rawInput, new UserInfoTypeToken(this).getType());
                            return rx.Observable.just(fck);
                        } finally {
                            // Closed in finally, so the reader is released whether parsing
                            // succeeds or throws.
                            Util.closeQuietly(rawInput);
                        }
                    } catch (IOException e) {
                        return rx.Observable.error(e);
                    }
                }),
                        s -> {
                            dismissProgress();
                            // The user is read again from the session rather than taken from
                            // dbUser, given the new avatar and saved. The posted UserEvent carries
                            // it on, and mIvAvatar is not set here.
                            DBUser currentUser = SessionHelper.getCurrentUser(getActivity());
                            currentUser.setAvatar(s);
                            DatabaseManager.getInstance(getContext()).getUserDao().update(currentUser);
                            UserEvent event = new UserEvent(currentUser);
                            EventBus.getDefault().post(event);
                        },
                        t -> {
                            // On failure the stack trace is logged, the progress dismissed and the
                            // avatar_upload_failed toast shown.
                            t.printStackTrace();
                            dismissProgress();
                            ToastUtil.showToast(getString(R.string.avatar_upload_failed),getActivity());
                        }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // If the chooser field is null at this point, one is rebuilt from the returned request
            // code and the saved photoPath before the result is handled.
            if (imageChooser == null) {
                imageChooser = new ImageChooserManager(this, requestCode, false);
                imageChooser.setListener(this);
                imageChooser.setFilePath(photoPath);
            }
            imageChooser.handleActivityResult(requestCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit: {
                // Switches to edit mode: the edit rows and Done become visible, and the read-only
                // rows and edit button are hidden.
                propertyEditView.setVisibility(View.VISIBLE);
                propertyView.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.tv_done: {
                // Done only submits. The screen returns to read mode in onUserInfoSaved, once the
                // server accepts the save.
                submitUserInfo();
            }
            break;
            case R.id.iv_avatar:
                openImageChooser(291);
                break;
            case R.id.iv_back:{
                getActivity().onBackPressed();
            }
            break;
            default:
                break;
        }
    }


    // 改变性别
    private void showSexPicker(){
        // The order here is the order shown in the dialog: the man entry first, then the woman
        // entry.
        final List<String> sexPick = new ArrayList<>();
        sexPick.add(getString(R.string.user_menu_sex_man));
        sexPick.add(getString(R.string.user_menu_sex_woman));

        pickerDialog =new ListDialog(getActivity(), null, sexPick, new GenderDialogListener(this));
        pickerDialog.show();
    }

    // 更换血型
    private void showBloodPicker(){
        // Despite its name, this list holds the four blood types in the order A, B, AB, O.
        final List<String> sexPick = new ArrayList<>();
        sexPick.add(getString(R.string.user_blood_A));
        sexPick.add(getString(R.string.user_blood_B));
        sexPick.add(getString(R.string.user_blood_AB));
        sexPick.add(getString(R.string.user_blood_O));

        pickerDialog =new ListDialog(getActivity(), null, sexPick, new BloodTypeDialogListener(this));
        pickerDialog.show();
        
    }

    private void showJobPicker(){
        List<String> data = new ArrayList<>();
        for (String string : jobs) data.add(string);
        // The same list instance is given to both the dialog and ListItemClickListener.
        ListDialog listDialog = new ListDialog(getActivity(), null, data, new ListItemClickListener(this, data));
        Window window = listDialog.getWindow();
        // Turns the dialog into a bottom sheet: padding removed, full width, height three fifths
        // of the screen. A 1920 px screen gives 1920 * 3 / 5 = 1152 px, and integer division drops
        // any fraction.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = DensityUtil.getScreenHeight(getContext()) * 3/5;
        window.setAttributes(attributes);
        listDialog.show();
    }

    // 出生日期
    private void showBirthdayPicker(){

        Calendar c = Calendar.getInstance();
        // The picker opens on a date 116 years before today; the day and month are kept from the
        // current date.
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 116);
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());

        // DatePickerListener receives the chosen date. The picker is not cyclic and shows year,
        // month and day only.
        builder.setCallback(new DatePickerListener(this));
        builder.setCyclic(false);
        builder.setCurrentTime(c.getTime().getTime());
        builder.setEndTime(System.currentTimeMillis());
        builder.setStartTime(System.currentTimeMillis());
        builder.setType(com.dorsario.component.pickerview.data.Type.YEAR_MONTH_DAY);
        builder.build().show();

    }

    private void showAreaPicker(){
        AddressChoiceDialog dialog = new AddressChoiceDialog(getContext());
        dialog.setOnRegionSelectedListener(new AddressPickerListener(this));
        // Preselects the region held in mProvince, mCity and district.
        dialog.selectRegion(mProvince, mCity, district);
        dialog.show();
    }

    private void openImageChooser(int type) {
        // Each call replaces any earlier chooser. The path from chooseImage is kept for
        // onActivityResult; if the call throws, the exception is only logged and photoPath keeps
        // its old value.
        imageChooser = new ImageChooserManager(this, type);
        imageChooser.setListener(this);
        try {
            photoPath = imageChooser.chooseImage(1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onError(String s) {
    }

    @Override
    public void onImageChosen(final ChosenImage data, boolean isAvatar) {
        // Posted with runOnUiThread so SetAvatarRunnable runs on the UI thread, whatever thread
        // the chooser calls back on.
        getActivity().runOnUiThread(new SetAvatarRunnable(this, data));
    }

    public static void start(Context context, String portraitUrl, boolean isReadOnly) { // 查看用户的信息
        // Opens this fragment inside CommonFragmentActivity with an empty Bundle.
        Intent intent = CommonFragmentActivity.createIntent(context, new Bundle(), UserInfoFragment.class);
        context.startActivity(intent);
    }

    /**
     * Sent as the sex value by submitUserInfo and copied into the base info on save. bindUser does
     * not set it from the loaded user, so the submitted value is 2 unless it is assigned before
     * Done is tapped.
     */
    int sexType = 2;

    @Override
    public void onActionClick(View v) {
        // Routes taps on the picker-backed edit rows to their dialogs; any other id matches no
        // case and nothing happens.
        switch (v.getId()){
            case R.id.view_birthday_edit:
                showBirthdayPicker();
                break;
            case R.id.view_sex_edit:
                showSexPicker();
                break;
            case R.id.view_area_edit:
                showAreaPicker();
                break;
            case R.id.view_blood_edit:
                showBloodPicker();
                break;
            case R.id.view_career_edit:
                showJobPicker();
                break;

        }
    }

    private void getUserInfo() {

        // Without a session no request is made and no progress is shown, so the locally loaded
        // user stays on screen.
        if(!SessionHelper.isLoggedIn(getActivity())){
            return;
        }

        showWaitingProgress();

        sendRequest(ApiClient.getInstance().getHomeApi().getUserInfo(0),
                data -> {
                            // On success the response replaces userInfo, and its fields are then
                            // copied into the local user and saved inside executeUITask.
                            dismissProgress();
                            userInfo=data;
                            executeUITask(()->{
                                // dbUser may still be null here if loadLocalUser's callback has
                                // not run yet, so the session user is read directly.
                                if (dbUser == null) {
                                    dbUser = SessionHelper.getCurrentUser(getActivity());
                                }
                                // Any exception while copying or saving is only logged. The task
                                // still returns dbUser, so the views are rebound either way.
                                try {
                                    dbUser.setSignature(data.getSignature());
                                    dbUser.setName(data.getBaseInfo().getName());
                                    dbUser.setNickName(data.getBaseInfo().getNickName());
                                    dbUser.setAge(data.getBaseInfo().getAge());
                                    dbUser.setGender(data.getBaseInfo().getSex());
                                    dbUser.setBirthDate(data.getBaseInfo().getBirthDate());
                                    dbUser.setBlood(data.getBaseInfo().getBlood());
                                    dbUser.setJob(data.getBaseInfo().getJob());
                                    dbUser.setConstellation(data.getBaseInfo().getConstellation());

                                    // Labels are kept in the local user as a JSON string.
                                    String labels=GsonHolder.getDefault().toJson(data.getLabels());
                                    dbUser.setLabels(labels);
                                    DatabaseManager.getInstance(getContext()).getUserDao().update(dbUser);
                                }catch (Exception e1){
                                    e1.printStackTrace();
                                }
                                return dbUser;
                            }, (user)->{
                                // Binds the field, which is the same object the task returned as
                                // user.
                                bindUser(dbUser);
                                UserEvent event=new UserEvent(user);EventBus.getDefault().post(event);
                            }, null);
                           }, null);
    }

    private void submitUserInfo() {
        KeyboardUtils.hideCurrentKeyboard(getActivity());

        showWaitingProgress();

        // Sends the edit rows' birthday, blood, career, nickname and real name values together
        // with sexType and an empty string; the phone edit row is not sent. Only a success handler
        // is passed.
        sendRequest(ApiClient.getInstance().getHomeApi().setBaseInfo(birthdayEdit.getValue(),
                bloodEdit.getValue(),
                        careerEdit.getValue(),
                sexType,nickNameEdit.getValue(),"",realNameEdit.getValue())
        , this::onUserInfoSaved);
    }


    private void onUserInfoSaved(UserInfoBean.BaseInfoBean data) {
        // Copies the saved fields first into userInfo's base info, then into the stored user.
        dismissProgress();
        EventBus.getDefault().post(new UserInfoSavedEvent());

        final UserInfoBean.BaseInfoBean baseInfoBean = this.userInfo.getBaseInfo();
        // baseInfoBean and baseInfo point at the same object, so the task below reads back the
        // values just set. Sex comes from sexType, not from the response.
        UserInfoBean.BaseInfoBean baseInfo = baseInfoBean;
        baseInfo.setName(data.getName());
        baseInfo.setNickName( data.getNickName());
        baseInfo.setSex( sexType);

        baseInfo.setBlood( data.getBlood());
        baseInfo.setJob( data.getJob());
        baseInfo.setBirthDate( data.getBirthDate());
        baseInfo.setConstellation(data.getConstellation());
        baseInfo.setAge( data.getAge());

        executeUITask(() -> {
            // This local dbUser shadows the field: the freshly read session user is updated and
            // saved, while the field keeps its own object. Signature and labels are left
            // unchanged.
            final DBUser dbUser = SessionHelper.getCurrentUser(getActivity());
            try{
                dbUser.setConstellation(baseInfoBean.getConstellation());
                dbUser.setName(baseInfoBean.getName());
                dbUser.setNickName(baseInfoBean.getNickName());
                dbUser.setAge(baseInfoBean.getAge());
                dbUser.setGender(baseInfoBean.getSex());
                dbUser.setBirthDate(baseInfoBean.getBirthDate());
                dbUser.setBlood(baseInfoBean.getBlood());
                dbUser.setJob(baseInfoBean.getJob());
                    DatabaseManager.getInstance(getContext()).getUserDao().update(dbUser);
            }catch (Exception e1){
                e1.printStackTrace();
            }
            return dbUser;
        }, (user)->{
            // In the callback the event is posted, the views are rebound from the saved user, and
            // the screen returns to read mode.
            EventBus.getDefault().post(new UserEvent(user));
            // 更新显示
            bindUser(user);
            // 状态回到读取
            propertyEditView.setVisibility(View.GONE);
            propertyView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        }, null);

    }

}
