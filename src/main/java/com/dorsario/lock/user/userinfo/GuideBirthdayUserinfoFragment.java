/*
 * Second step of the user-info guide, which collects nickname, birthday and avatar, submits them,
 * then opens the label step. On view creation it loads the local user, reads the sex passed by
 * start, and fetches a default name whose id and nickname seed the form. Picking a birthday goes
 * through BirthdayPickCallback. Choosing an avatar goes through ImageChooserManager to
 * onImageChosen and AvatarThumbnailTask, which uploads the file at once. The next button posts
 * birthDateText, sex, nickname and userId, and saveUserInfo then updates the in-memory userInfo
 * and the local database before navigating on.
 */
package com.dorsario.lock.user.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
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
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.event.UserEvent;
import com.dorsario.lock.event.UserInfoUpdateEvent;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.upload.FileUploader;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.user.userinfo.bean.GuideUserinfoBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Calendar;
import java.util.Date;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.component.imagechooser.api.FileUtils;
import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;
import rx.Observable;

public class GuideBirthdayUserinfoFragment extends BaseFragment implements View.OnClickListener, TextWatcher, ImageChooserListener {
    /**
     * Package-private so BirthdayPickCallback can write the formatted picked date into it.
     */
    TextView birthdayText;
    private EditText nicknameEdit;
    /**
     * Set by AvatarThumbnailTask to the chosen thumbnail path just before uploadAvatarPhoto reads
     * it.
     */
    String avatarPath;
    private HaloButton nextButton;
    private ImageView avatarView;
    private AppTitleBar titleBar;
    private View titleBarView;
    private ImageButton leftButton;
    /**
     * Output path returned by chooseImage, kept so onActivityResult can rebuild a chooser that
     * points at it.
     */
    private String photoPath;
    private ImageChooserManager imageChooser;
    private LockApiService2 userApi;
    /**
     * Built from the local user in onViewCreated; saveUserInfo writes into it, so it must be set
     * before a submit succeeds.
     */
    private UserInfoBean userInfo;
    private String nickname;
    private DBUser localUser;
    /**
     * Id returned with the default name; send blanks it when the nickname has been changed.
     */
    private String userId;
    private String originalNickname;
    private int sex;

    /**
     * Both are written by BirthdayPickCallback; birthDateText is also seeded by bindUserInfo and
     * is the value send submits.
     */
    Date birthDate;
    String birthDateText;

    /**
     * Looks up the current user through executeUITask. Once that lookup completes, it loads
     * thumbnailPath with Glide, cropped to a circle, into avatarView, showing the default avatar
     * until the image arrives.
     */
    final void loadAvatar(String thumbnailPath) {
        executeUITask(() -> {
                    return DatabaseManager.getInstance(getContext()).getUserDao().load(SessionHelper.getCurrentUserId(getContext()));
                }, user -> {
                    //loading avatar
                    DrawableTypeRequest<String> request = Glide.with(this).load(thumbnailPath);
                    request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
                    request.placeholder(R.drawable.default_avatar_l);
                    request.into(avatarView);
                }
                , null);
    }

    /**
     * Creates a fresh chooser for requestCode with this fragment as listener; if chooseImage
     * throws, the trace is printed and photoPath keeps its earlier value.
     */
    private void startImageChooser(int requestCode) {
        imageChooser = new ImageChooserManager(this, requestCode);
        imageChooser.setListener(this);
        try {
            photoPath = imageChooser.chooseImage(1);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Requests the default name with argument 0; bindUserInfo dismisses the progress shown here
     * when the request succeeds.
     */
    private void fetchUserInfo() {
        showWaitingProgress();
        sendRequest(
                userApi.getDefaultName(0),
                userInfo -> GuideBirthdayUserinfoFragment.this.bindUserInfo(userInfo));
    }

    /**
     * Success path of send. It mirrors nickname, sex and the returned birth date into userInfo,
     * persists them to the current DBUser and posts a UserEvent, then awards any score and moves
     * to the label step.
     */
    private void saveUserInfo(UserInfoBean.BaseInfoBean baseInfoBean) {
        dismissProgress();

        EventBus.getDefault().post(new UserInfoUpdateEvent());
        userInfo.getBaseInfo().setNickName(nickname);
        userInfo.getBaseInfo().setSex(sex);
        userInfo.getBaseInfo().setBirthDate(baseInfoBean.getBirthDate());
        // A database failure is only printed; the user is still returned, so the UserEvent is
        // posted either way.
        executeUITask(() -> {

            DBUser user = SessionHelper.getCurrentUser(getActivity());
            try {
                user.setNickName(userInfo.getBaseInfo().getNickName());
                user.setGender(userInfo.getBaseInfo().getSex());
                user.setBirthDate(userInfo.getBaseInfo().getBirthDate());
                DatabaseManager.getInstance(getContext()).getUserDao().update(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return user;
        }, user -> {
            UserEvent userEvent = new UserEvent(user);
            EventBus.getDefault().post(userEvent);
        }, throwable -> {

        });

        // A nonzero score is added to the stored integral value and toasted; for example, a stored
        // 10 and a score of 5 give 15, and the toast shows the my_expect text followed by +5.
        if (baseInfoBean.getScore() != 0) {
            AppPreferences.setIntegralValue(AppPreferences.getIntegralValue(getActivity()) + baseInfoBean.getScore(), getActivity());
            ToastUtil.show(getString(R.string.my_expect) + "+" + baseInfoBean.getScore(), getActivity());
        }
        // Starts the label step without waiting for the database task above to finish.
        GuideLabelUserinfoFragment.start(getContext());
    }

    /**
     * The sex travels in the arguments under userinfo_sex, which onViewCreated reads back.
     */
    public static void start(Context context, int sex) {
        Bundle data = new Bundle();
        data.putInt("userinfo_sex", sex);
        context.startActivity(CommonFragmentActivity.createIntent(context, data, GuideBirthdayUserinfoFragment.class));
    }

    /**
     * Posts the file at avatarPath to the UpdatePhotoUrl endpoint, then parses the response body
     * as ApiResponse<String> using StringResponseTypeToken.
     */
    final void uploadAvatarPhoto() {
        File avatarFile = new File(avatarPath);
        sendRequest(FileUploader.upload(
                ApiClient.API_BASE_URL + "/UserInfo/UpdatePhotoUrl",
                avatarFile,
                MediaType.parse("image/*"),
                null).flatMap(response -> {
            try {
                Reader in = response.body().charStream();
                // The reader is closed in finally whether or not parsing succeeds; a read failure
                // becomes an Observable error so it reaches the error callback below.
                try {
                    ApiResponse<String> wrapper = GsonHolder.getDefault().fromJson(
                            in,
                            (new StringResponseTypeToken(this)).getType()
                    );
                    return Observable.just(wrapper);
                } finally {
                    Util.closeQuietly(in);
                }
            } catch (IOException e) {
                return Observable.error(e);
            }
        }), avatar -> {
            dismissProgress();

            // On success the returned avatar value is saved on the current DBUser and a UserEvent
            // is posted so listeners see the new avatar.
            DBUser user = SessionHelper.getCurrentUser(getActivity());

            user.setAvatar(avatar);
            DatabaseManager.getInstance(getContext()).getUserDao().update(user);

            UserEvent userEvent = new UserEvent(user);
            EventBus.getDefault().post(userEvent);

        }, Throwable -> {
            Throwable.printStackTrace();
            dismissProgress();
            ToastUtil.show(getString(R.string.avatar_upload_failed), getActivity());
        });
    }

    /**
     * Reads the nickname from the field at submit time. If it differs from the one bound by
     * bindUserInfo, userId is blanked, so an empty id goes out with a changed name.
     */
    private void send() {
        showWaitingProgress();

        nickname = nicknameEdit.getEditableText().toString();
        if (!TextUtils.equals(originalNickname, nickname)) {
            userId = "";
        }

        sendRequest(
                ApiClient.getInstance().getHomeApi().setBaseInfo(birthDateText, sex, nickname, userId),
                bean -> saveUserInfo(bean),
                throwable -> handleSubmitError(throwable));
    }


    private void handleSubmitError(Throwable e) {
        dismissProgress();
        ToastUtil.show(e, getActivity());
    }

    /**
     * Registered on both the birthday field and the nickname field, but only the nickname decides
     * the state: next is enabled and clickable exactly when the nickname is non-empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String nickname = nicknameEdit.getEditableText().toString();

        boolean enable = !TextUtils.isEmpty(nickname);

        nextButton.setEnabled(enable);
        nextButton.setClickable(enable);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    protected InputMethodManager inputMethodManager;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Needs inputMethodManager, which onViewCreated sets before calling here. Next starts
     * disabled; fetchUserInfo fills the nickname, and that text change is what can enable it.
     */
    public void initViews(View view) {
        birthdayText = (TextView) view.findViewById(R.id.tv_user_birthday);
        nicknameEdit = (EditText) view.findViewById(R.id.et_user_nickname);
        inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0); //强制隐藏键盘
        avatarView = (ImageView) view.findViewById(R.id.img_user_pic);
        nextButton = (HaloButton) view.findViewById(R.id.btn_birthday_next);
        nextButton.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        birthdayText.addTextChangedListener(this);
        nicknameEdit.addTextChangedListener(this);
        nextButton.setEnabled(false);
        nextButton.setClickable(false);
        fetchUserInfo();
    }

    /**
     * Only RESULT_OK is handled. When no chooser is held, one is rebuilt with the incoming request
     * code and the saved photoPath before the result is delegated, which leads on to
     * onImageChosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if(imageChooser == null) {
                imageChooser = new ImageChooserManager(this,
                        requestCode, false);
                imageChooser.setListener(this);
                imageChooser.setImagePath(photoPath);
            }
            imageChooser.handleActivityResult(requestCode, intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_birthday_next:
                send();
                break;
            case R.id.left_title_bar:
                getActivity().onBackPressed();
                break;
            case R.id.tv_user_birthday:
                // The picker opens on today's date shifted back 116 years.
                Calendar rightNow = Calendar.getInstance();
                rightNow.set(Calendar.YEAR, rightNow.get(Calendar.YEAR) - 116);
                TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
                builder.setCallback(new BirthdayPickCallback(this));
                builder.setCyclic(false);
                builder.setCurrentTime(rightNow.getTime().getTime());
                builder.setEndTime(System.currentTimeMillis());
                builder.setStartTime(System.currentTimeMillis());
                builder.setType(Type.YEAR_MONTH_DAY);
                TimePickerDialog timePickerDialog = builder.build();
                timePickerDialog.show();
                break;
            case R.id.img_user_pic: {
                // Opens the chooser with request code 293 and reports the avatar-upload click.
                startImageChooser(293);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickMySpace, TrackingLabels.UploadAvatar);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_userinfo_guide2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The local user, when present, seeds userInfo, and its stored avatar is shown.
        executeUITask(() -> {
                    localUser = SessionHelper.getCurrentUser(getActivity());
                    return localUser;
                }, user -> {
                    if (localUser != null) {
                        userInfo = new UserInfoBean(localUser);
                    }

                    loadAvatar(localUser.getAvatar());
                },
                throwable -> {
                });

        // Temporary chooser images go to the user_tmp_images disk cache directory; this is set
        // before any chooser is created.
        ImageChooserBase.setTempDirectory(FileUtils.getDiskCacheDir(getActivity(), "user_tmp_images").getAbsolutePath());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        userApi = ApiClient.getInstance().getHomeApi();

        // Sex comes from the arguments written by start; a missing key yields 0.
        sex = getArguments().getInt("userinfo_sex");

        titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        // A background color of 0 makes the title bar transparent; its inflated back button sends
        // clicks to onClick as left_title_bar.
        titleBar.setBackgroundColor(0);
        titleBar.setTitle(getString(R.string.my_title));
        titleBar.setTitleColor(Color.WHITE);

        titleBarView = View.inflate(getActivity(), R.layout.title_bar_image_tip, null);

        leftButton = (ImageButton) titleBarView.findViewById(R.id.left_title_bar);
        leftButton.setImageResource(R.drawable.sesame_house_back);
        titleBar.setLeftView(titleBarView, this);

        initViews(view);
    }

    /**
     * Shows the server birth date or, when that is empty, today's formatted date. It then fills
     * the nickname and records the id and original nickname that send compares against.
     */
    private void bindUserInfo(GuideUserinfoBean baseInfoBean) {
        dismissProgress();
        if (!TextUtils.isEmpty(baseInfoBean.birthDate)) {
            birthdayText.setText(baseInfoBean.birthDate);
        } else {
            birthdayText.setText(DateUtils.formatDate(System.currentTimeMillis()));
        }

        nicknameEdit.setText(baseInfoBean.name);
        userId = baseInfoBean.id;
        originalNickname = baseInfoBean.name;
        birthDateText = baseInfoBean.birthDate;
    }

    /**
     * Chooser
     */
    @Override
    public void onImageChosen(final ChosenImage image, boolean cachePath) {
        // Posts the thumbnail handling to the UI thread, where AvatarThumbnailTask updates
        // avatarPath, uploads the file and reloads the avatar view.
        getActivity().runOnUiThread(new AvatarThumbnailTask(this, image));
    }

    @Override
    public void onError(String reason) {

    }
}
