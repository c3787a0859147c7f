/*
 * Edits a user's base profile (real name, nickname, gender, birth date, blood type and job) on
 * rows shown in a title-bar activity. bindViews fills the rows from the UserInfoBean passed in the
 * arguments. Pickers, list dialogs and SingleEditorFragment results then overwrite row text or the
 * sex field. The save button copies the row texts into the *Value fields, and saveOrConfirm either
 * sends them or, if any is empty, asks first. On success the local bean and the session user's
 * database row are updated, events are posted, and the bean goes back to the caller as the
 * activity result.
 */
package com.dorsario.lock.user.myorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.event.EventBus;
import com.dorsario.lock.service.util.DateUtils;
import app.dialog.CommonDialog;
import app.dialog.ListDialog;
import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.event.UserBaseEvent;
import com.dorsario.lock.event.UserEvent;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.tjjrj.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own row click listener, text watcher and list-dialog listener; the single
 * DialogInterface callback serves both the sex list and the blood list, which flag tells apart.
 */
public class UserBaseMaterialFragment extends BaseFragment
        implements View.OnClickListener, TextWatcher, DialogInterface.OnClickListener {
    private CommonListItemView realnameItem;
    private CommonListItemView nicknameItem;
    private CommonListItemView sexItem;
    CommonListItemView birthItem;
    private CommonListItemView bloodItem;
    CommonListItemView jobItem;
    // 昵称的提示语
    private TextView nicknameHintView;
    // 昵称的编辑内容
    private String nicknameValue;
    // 真实姓名的编辑内容
    private String nameValue;
    // 真实姓名的提示语
    private TextView nameHintView;
    /**
     * Copies of the row texts, refreshed by checkBackConfirm and by the save click; send() reads
     * these fields rather than the rows.
     */
    private String birthValue;
    private String bloodValue;
    private String jobValue;
    /**
     * Gender code sent to the server: 1 is male and 0 is female, while 2 (the default) or any
     * other value shows the no-gender icon in bindViews.
     */
    int sex = 2;
    /**
     * Set from the stored birth date in bindViews and by DatePickedListener; the request itself
     * sends the birthValue text.
     */
    Date birthDate;
    private UserInfoBean userInfo;
    /**
     * Loaded from R.array.jobs in onViewCreated, after bindViews; only the job row click reads it.
     */
    private String[] jobs;
    private ListDialog pickerDialog;
    // 选择弹框：true 性别，false 血型
    private boolean flag;

    /**
     * Caches the row views, makes this fragment their click listener, then fills them from
     * userInfo.getBaseInfo(). With no base info the rows stay empty and sex keeps its default.
     * userInfo must already be set, so onViewCreated reads the arguments first.
     */
    private void bindViews(View parent) {
        realnameItem = (CommonListItemView) parent.findViewById(R.id.rl_user_realname);
        realnameItem.setOnClickListener(this);

        nicknameItem = (CommonListItemView) parent.findViewById(R.id.rl_user_nickname);
        nicknameItem.setOnClickListener(this);

        sexItem = (CommonListItemView) parent.findViewById(R.id.rl_user_sex);
        sexItem.setOnClickListener(this);

        birthItem = (CommonListItemView) parent.findViewById(R.id.rl_user_bron);
        birthItem.setOnClickListener(this);

        bloodItem = (CommonListItemView) parent.findViewById(R.id.rl_user_blood);
        bloodItem.setOnClickListener(this);

        jobItem = (CommonListItemView) parent.findViewById(R.id.rl_user_job);
        jobItem.setOnClickListener(this);

        nameHintView = (TextView) parent.findViewById(R.id.name_right_text);
        nicknameHintView = (TextView) parent.findViewById(R.id.nickname_right_text);
        if (userInfo.getBaseInfo() != null) {
            //根据时间戳，设置好birthItem的显示时间
            DateFormat df = DateUtils.getDateFormat();
            try {
                // The returned Date is dropped; birthDate is then read from the format's calendar,
                // which parse updates, and a parse failure is only printed.
                df.parse("" + userInfo.getBaseInfo().getBirthDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = df.getCalendar();
            birthDate = calendar.getTime();

            // An empty name makes the hint visible instead of setting the text; onActivityResult
            // hides the hint once a name comes back from the editor.
            if (TextUtils.isEmpty(userInfo.getBaseInfo().getName())) {
                nameHintView.setVisibility(View.VISIBLE);
            } else {
                realnameItem.setRightText(userInfo.getBaseInfo().getName());
            }
            if (TextUtils.isEmpty(userInfo.getBaseInfo().getNickName())) {
                nicknameHintView.setVisibility(View.VISIBLE);
            } else {
                nicknameItem.setRightText(userInfo.getBaseInfo().getNickName());
            }
            sex = userInfo.getBaseInfo().getSex();
            // For example, sex 1 shows the male icon, 0 the female icon, and 2 or any other value
            // the no-gender icon.
            if (sex == 0) {
                sexItem.setRightIconResource(R.drawable.news_female);
            } else if (sex == 1) {
                sexItem.setRightIconResource(R.drawable.news_male);
            } else {
                sexItem.setRightIconResource(R.drawable.ic_sesame_sex_none);
            }
            birthItem.setRightText(userInfo.getBaseInfo().getBirthDate());
            bloodItem.setRightText(userInfo.getBaseInfo().getBlood());
            jobItem.setRightText(userInfo.getBaseInfo().getJob());
        }
    }

    private View createSaveButton() {
        TextView title = new TextView(getContext());
        title.setText(getString(R.string.save));
        title.setTextColor(getResources().getColor(R.color.common_dark));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setPadding(0, 0, DensityUtil.dip2px(getContext(), 15), 0);
        return title;
    }

    /**
     * 检测返回是否要弹框
     **/
    private void checkBackConfirm() {
        // Runs only once, from onViewCreated, so the loaded data alone decides whether the
        // confirm-on-back handler is installed; filling the rows later does not remove it.
        nameValue = realnameItem.getRightText().toString();
        birthValue = birthItem.getRightText().toString();
        bloodValue = bloodItem.getRightText().toString();
        jobValue = jobItem.getRightText().toString();
        nicknameValue = nicknameItem.getRightText().toString();
        if (birthValue.length() == 0 || bloodValue.length() == 0 || jobValue.length() == 0
                || nicknameValue.length() == 0 || nameValue.length() == 0) {
            getTitleBar().setBackPressHandler(new ConfirmBackListener(this));
        }
    }

    /**
     * 根据用户的输入信息判断点击保存时是否需要弹框提示
     **/
    private void saveOrConfirm() {
        //  必须以下信息不填写则弹框提示，点击保存也是提示
        if (birthValue.length() == 0 || bloodValue.length() == 0 || jobValue.length() == 0
                || nicknameValue.length() == 0 || nameValue.length() == 0) {
            // Tests the copies taken by the save click, so it must run after them. Here "continue"
            // keeps editing, while "give up" goes through SaveCancelListener, which still calls
            // send() with the incomplete values.
            CommonDialog comfirmDialog = new CommonDialog(getActivity());
            comfirmDialog.setTitle(R.string.alert);
            comfirmDialog.setMessage(R.string.detail_message);
            comfirmDialog.setOkButtonDismissing(R.string.contin, (v) -> comfirmDialog.dismiss());
            comfirmDialog.setCancelButton(R.string.give_up, new SaveCancelListener(this, comfirmDialog));
            comfirmDialog.show();
        } else {
            send();
        }
    }

    /**
     * Runs after the setBaseInfo request succeeds. It copies the server's returned fields into the
     * local bean, except sex, which comes from this fragment's field, then persists the bean and
     * returns it.
     */
    private void onSaveSuccess(UserInfoBean.BaseInfoBean baseInfo) {
        dismissProgress();
        EventBus.getDefault().post(new UserBaseEvent());
        // The name is copied as the response returns it.
        userInfo.getBaseInfo().setName(baseInfo.getName());
        userInfo.getBaseInfo().setNickName(baseInfo.getNickName());
        userInfo.getBaseInfo().setSex(sex);
        userInfo.getBaseInfo().setBlood(baseInfo.getBlood());
        userInfo.getBaseInfo().setJob(baseInfo.getJob());
        userInfo.getBaseInfo().setBirthDate(baseInfo.getBirthDate());
        userInfo.getBaseInfo().setConstellation(baseInfo.getConstellation());
        userInfo.getBaseInfo().setAge(baseInfo.getAge());

        // The first lambda loads the session user, copies the bean's fields into it and updates
        // its database row; a failure is printed, but the user is still returned. The second
        // lambda posts that user as a UserEvent, and errors from the task are ignored.
        executeUITask(() -> {
            DBUser dbUser = SessionHelper.getCurrentUser(getActivity());
            try {
                dbUser.setConstellation(userInfo.getBaseInfo().getConstellation());
                dbUser.setName(userInfo.getBaseInfo().getName());
                dbUser.setNickName(userInfo.getBaseInfo().getNickName());
                dbUser.setAge(userInfo.getBaseInfo().getAge());
                dbUser.setGender(userInfo.getBaseInfo().getSex());
                dbUser.setBirthDate(userInfo.getBaseInfo().getBirthDate());
                dbUser.setBlood(userInfo.getBaseInfo().getBlood());
                dbUser.setJob(userInfo.getBaseInfo().getJob());
                //更新数据库数据
                DatabaseManager.getInstance(getContext()).getUserDao().update(dbUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dbUser;
        }, dbUser -> {
            UserEvent event = new UserEvent(dbUser);
            EventBus.getDefault().post(event);
        }, error -> {});

        // A nonzero score is added to the stored integral value and toasted; for example, a stored
        // 40 and a score of 5 store 45 and show the my_expect text followed by +5.
        if (baseInfo.getScore() != 0) {
            int value = AppPreferences.getIntegralValue(getActivity());
            value += baseInfo.getScore();
            AppPreferences.setIntegralValue(value, getActivity());
            ToastUtil.show(getString(R.string.my_expect) + "+"
                    + baseInfo.getScore(), getActivity());
        }
        // The updated bean goes back under extra.user with RESULT_OK, and the caller receives it
        // after finish().
        Intent intent = new Intent();
        intent.putExtra("extra.user", userInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 发送完善用户资料请求
     */
    final void send() {
        // Package-visible so SaveCancelListener can call it; each caller runs after the save click
        // has refreshed the *Value fields. onSaveSuccess or onSaveError closes the progress shown
        // here.
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getHomeApi().setBaseInfo(birthValue, bloodValue, jobValue, sex,nicknameValue,"",nameValue), (baseInfo) -> onSaveSuccess(baseInfo), (error) -> onSaveError(error));
    }

    /**
     * Closes the progress and toasts the error; the screen stays open with its edits.
     */
    private void onSaveError(Throwable error) {
        dismissProgress();
        ToastUtil.show(error,getActivity());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Caps the nickname and real-name rows at 10 characters, so a 12-character nickname keeps
        // its first 10. The shortened text no longer exceeds the cap, so setting it does not
        // trigger another cut.
        if (nicknameItem.getText().toString().length() > 10) {
            nicknameItem.setText(nicknameItem.getText().toString().substring(0, 10));
        }
        if (realnameItem.getText().toString().length() > 10) {
            realnameItem.setText(realnameItem.getText().toString().substring(0, 10));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled editor leaves the rows unchanged, so data is read only for other result
        // codes.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // These request codes match those passed to SingleEditorFragment in onClick (205 for the
        // real name, 201 for the nickname), and the edited text arrives under extra.content.
        switch (requestCode) {
            // 真实姓名
            case 205:
                realnameItem.setRightText(data.getStringExtra("extra.content"));
                nameHintView.setVisibility(View.INVISIBLE);
                break;
            // 用户昵称
            case 201:
                nicknameItem.setRightText(data.getStringExtra("extra.content"));
                nicknameHintView.setVisibility(View.INVISIBLE);
                break;
            case 204:
                jobItem.setRightText(data.getStringExtra("extra.content"));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The sex list is ordered man, then woman, so the dialog callback maps index 0 to sex
            // 1 and index 1 to sex 0.
            case R.id.rl_user_sex:
                flag = true;
                List<String> list = new ArrayList<>();
                list.add(getString(R.string.user_menu_sex_man));
                list.add(getString(R.string.user_menu_sex_woman));
                pickerDialog = new ListDialog(getActivity(), null, list, this);
                pickerDialog.show();
                break;
            case R.id.rl_user_bron:
                // The picker opens 116 years back from the current year, while both its start and
                // end times are set to now.
                Calendar minDate = Calendar.getInstance();
                minDate.set(Calendar.YEAR, minDate.get(Calendar.YEAR) - 116);
                TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
                builder.setCallback(new DatePickedListener(this));
                builder.setCyclic(false);
                builder.setCurrentTime(minDate.getTime().getTime());
                builder.setEndTime(System.currentTimeMillis());
                builder.setStartTime(System.currentTimeMillis());
                builder.setType(Type.YEAR_MONTH_DAY);
                TimePickerDialog timePickerDialog = builder.build();
                timePickerDialog.show();
                break;
            // Blood types are listed A, B, AB, O; the dialog callback relies on this order for
            // indices 0 to 3.
            case R.id.rl_user_blood:
                flag = false;
                List<String> bloods = new ArrayList<>();
                bloods.add(getString(R.string.user_blood_A));
                bloods.add(getString(R.string.user_blood_B));
                bloods.add(getString(R.string.user_blood_AB));
                bloods.add(getString(R.string.user_blood_O));
                pickerDialog = new ListDialog(getActivity(), null, bloods, this);
                pickerDialog.show();
                break;
            // The job dialog has its own JobPickedListener, so flag is not touched here.
            case R.id.rl_user_job:
                List<String> joblist = new ArrayList<>();
                for (String j : jobs) {
                    joblist.add(j);
                }
                ListDialog dialog = new ListDialog(getActivity(),
                        null, joblist, new JobPickedListener(this, joblist));
                // Docks the dialog at the bottom, full width, at three fifths of the screen
                // height; for example, a 1920-pixel screen gives 1152.
                Window window = dialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = Gravity.BOTTOM;
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                int mHeight = DensityUtil.getScreenHeight(getContext());
                attributes.height = mHeight * 3 / 5;
                window.setAttributes(attributes);
                dialog.show();
                break;
            case R.id.rl_user_realname:
                // Opens the editor with 10 and the current text; the result comes back through
                // onActivityResult under request code 205.
                SingleEditorFragment.startEditor(getString(R.string.user_menu_realname),
                        10, realnameItem.getRightText().toString(), this,
                        205);
                break;
            case R.id.rl_user_nickname:
                SingleEditorFragment.startEditor(getString(R.string.user_menu_nickname),
                        10, nicknameItem.getRightText().toString(), this,
                        201);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_basedetail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments come from startForResult. userInfo must be read before bindViews, and
        // checkBackConfirm must follow bindViews because it reads the filled rows.
        userInfo = getArguments().getParcelable("EXTRA_USER");
        bindViews(view);
        jobs = getResources().getStringArray(R.array.jobs);

        getTitleBar().setRightView(createSaveButton(), (v) -> {
            // Copies the rows before saveOrConfirm, which tests and sends these fields rather than
            // the views.
            nameValue = realnameItem.getRightText().toString();
            birthValue = birthItem.getRightText().toString();
            bloodValue = bloodItem.getRightText().toString();
            jobValue = jobItem.getRightText().toString();
            nicknameValue = nicknameItem.getRightText().toString();

            saveOrConfirm();
        });
        checkBackConfirm();
    }

    /**
     * 根据用户信息,打开完善用户信息界面
     *
     * @param fragment    来自fragment
     * @param userInfo    用户信息
     * @param requestCode 请求码
     */
    public static void startForResult(Fragment fragment, UserInfoBean userInfo, int requestCode) {

        // EXTRA_USER is the key onViewCreated reads; the caller receives the edited bean under
        // extra.user in its onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_USER", userInfo);
        Intent intent = TitleBarFragmentActivity.createIntent(
                fragment.getContext(),
                fragment.getString(R.string.user_base_material),
                bundle, UserBaseMaterialFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // flag, set in onClick, tells the two lists apart: indices 0 and 1 exist in both, while 2
        // and 3 come only from the four-item blood list. Blood picks change only the row text,
        // while sex picks also set the sex field.
        switch (which) {
            case 0:
                if (flag) {
                    sexItem.setRightIconResource(R.drawable.news_male);
                    sex = 1;
                } else {
                    bloodItem.setRightText(getString(R.string.user_blood_A));
                }
                break;
            case 1:
                if (flag) {
                    sexItem.setRightIconResource(R.drawable.news_female);
                    sex = 0;
                } else {

                    bloodItem.setRightText(getString(R.string.user_blood_B));
                }
                break;
            case 2:
                bloodItem.setRightText(getString(R.string.user_blood_AB));
                break;
            case 3:
                bloodItem.setRightText(getString(R.string.user_blood_O));
                break;

        }
    }
}
