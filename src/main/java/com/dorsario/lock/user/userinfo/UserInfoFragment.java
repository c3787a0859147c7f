/*
 * Shows a user profile (nickname, sex, age, blood type, job, constellation, signature and labels),
 * either the signed-in user's profile with edit buttons or another user's profile as read-only.
 * start() puts the user id and the "isother" flag into the arguments. onViewCreated reads the
 * flag, sets the title and calls initViews, which wires the edit buttons only for the user's own
 * profile. onActivityCreated then loads the data: for the signed-in user it shows the local
 * database copy, refreshes it from the network, writes the result back and posts a UserEvent; for
 * anyone else it only fetches from the network. Edits come back through onActivityResult under
 * request codes 100, 101 and 102, which update userInfo, redraw, persist and post the same event.
 */
package com.dorsario.lock.user.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.event.UserEvent;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.user.integral.LabelFragment;
import com.dorsario.lock.user.integral.label.LabelRow;
import com.dorsario.lock.user.integral.label.LabelRowBuilder;
import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.user.myorder.UserBaseMaterialFragment;
import com.dorsario.lock.user.myorder.UserIndiviualityFragment;
import com.dorsario.lock.user.view.MeasureLayout;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener{
    /**
     * The profile that the edit results modify and that onClick hands to the editors. Only the
     * own-profile path assigns it, so it stays null when another user's profile is shown; the edit
     * buttons are hidden in that case.
     */
    private UserInfoBean userInfo;
    private TextView markText, signatureText, signatureTitleText;
    private CommonListItemView nickNameItem, sexItem, ageItem, jobItem, bloodItem, constellationItem;
    /**
     * Local database row of the signed-in user, filled by the first executeUITask in
     * onActivityCreated and then overwritten field by field when the network result arrives.
     */
    private DBUser dbUser;
    /**
     * Read from the "isother" argument in onViewCreated, before initViews, because it controls the
     * title, the edit buttons and the placeholder signature.
     */
    private boolean otherUser;
    private String mUserId;
    private AppTitleBar titleBar;
    private LinearLayout customLabelsLayout;// 自定义标签容器
    /**
     * One label item inflated into measureLayout but never shown; it is passed to LabelRowBuilder
     * together with measureLayout when labels are split into rows.
     */
    private View labelItemTemplate;
    private MeasureLayout measureLayout;// 辅助UI计算LabelRow
    private LinkedList<UserLabelBean> labelList;// 标签列表
    private LayoutInflater mInflater;


    /**
     * Replaces the label area with one horizontal LinearLayout per row that LabelRowBuilder
     * computed. The container is cleared first, so calling this again replaces the rows instead of
     * stacking them.
     */
    private void addLabelViews(List<LabelRow> rows) {
        customLabelsLayout.removeAllViews();

        LinearLayout.LayoutParams params;
        int numRow = rows.size();
        for (int i = 0; i < numRow; i++) {
            LabelRow row = rows.get(i);

            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);

            // Each row takes its fixed height from row.lineHeight, the value the builder measured,
            // and wraps its width around its items.
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, row.lineHeight);

            int numLabelItem = row.labelItems.size();
            for (int j = 0; j < numLabelItem; j++) {
                UserLabelBean labelItem = row.labelItems.get(j);
                // Inflating with ll as parent but without attaching gives the item LinearLayout
                // params; it is then added exactly once, by addView below.
                final View labelItemLayout = mInflater.inflate(R.layout.flow_label_item, ll, false);

                TextView labelTextView = (TextView) labelItemLayout
                        .findViewById(R.id.user_label_tv);
                labelTextView.setVisibility(View.VISIBLE);
                // The selected state follows the bean's status flag, so the item's state-dependent
                // background and text follow that flag.
                labelTextView.setSelected(labelItem.status);
                labelTextView.setText(labelItem.labelName);

                // Virtual items use INVISIBLE rather than GONE, so they still take up their
                // measured width and the row keeps the spacing the builder planned.
                if (labelItem.virtual)
                    labelTextView.setVisibility(View.INVISIBLE);

                ll.addView(labelItemLayout);
            }
            customLabelsLayout.addView(ll, params);
        }
    }

    /**
     * Removes the right margin and pins the item's right text view to its parent's right edge. The
     * cast requires that view's layout params to be RelativeLayout.LayoutParams, otherwise it
     * throws ClassCastException. setLayoutParams re-applies the params so that the new rule takes
     * effect.
     */
    private void alignRightText(CommonListItemView CommonListItemView) {
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) CommonListItemView.getRightTextView().getLayoutParams();
        relativeLayoutParams.rightMargin = 0;
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        CommonListItemView.getRightTextView().setLayoutParams(relativeLayoutParams);
    }

    /**
     * The keys "EXTREA_USER_ID" and "isother" must match the ones read in onActivityCreated and
     * onViewCreated. The fragment opens inside CommonFragmentActivity.
     */
    public static void start(Context context, String userId, boolean isother) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTREA_USER_ID", userId);
        bundle.putBoolean("isother", isother);
        context.startActivity(CommonFragmentActivity.createIntent(context, bundle, UserInfoFragment.class));
    }

    /**
     * Redraws every profile field from the bean and then the labels. A nickname longer than 7
     * characters is cut to its first 6 plus "...": "Alexandria" (10 characters) becomes
     * "Alexan...", while a 7-character name is shown in full. A null nickname shows as empty.
     */
    private void showUserInfo(UserInfoBean userInfo) {
        String nickName = userInfo.getBaseInfo().getNickName();
        if(nickName == null){
            nickNameItem.setRightText("");
        }else {
            if (nickName.length() > 7) {
                nickNameItem.setRightText(nickName.substring(0, 6) + "...");
            } else {
                nickNameItem.setRightText(userInfo.getBaseInfo().getNickName());
            }
        }
        // Sex code 0 selects the female icon and 1 the male icon; any other value selects the
        // neutral icon.
        int sex = userInfo.getBaseInfo().getSex();
        if(sex == 0){
            sexItem.setRightIconResource(R.drawable.news_female);
        }else if(sex == 1){
            sexItem.setRightIconResource(R.drawable.news_male);
        }else{
            sexItem.setRightIconResource(R.drawable.ic_sesame_sex_none);
        }
        // Age is turned into a string by concatenation, so an age of 0 shows as "0" rather than
        // blank.
        ageItem.setRightText(userInfo.getBaseInfo().getAge()+"");

        bloodItem.setRightText(userInfo.getBaseInfo().getBlood());
        jobItem.setRightText(userInfo.getBaseInfo().getJob());

        constellationItem.setRightText(userInfo.getBaseInfo().getConstellation());
        // The placeholder text is used only for another user with an empty or null signature; the
        // user's own empty signature stays blank.
        if(otherUser && TextUtils.isEmpty(userInfo.getSignature())){
            signatureText.setText(getString(R.string.this_guy_is_very_smart));
        }else {
            signatureText.setText(userInfo.getSignature());
        }
        refreshLabels(userInfo);
    }

    /**
     * The choice rests on formatLabels(): a null or empty result shows the "no labels" text and
     * hides and empties the container. Any other result shows the container and binds the labels.
     */
    private void refreshLabels(UserInfoBean userInfo) {
        if(!TextUtils.isEmpty(userInfo.formatLabels())) {
            markText.setVisibility(View.GONE);
            customLabelsLayout.setVisibility(View.VISIBLE);
            bindLabels(userInfo);
        }else {
            markText.setVisibility(View.VISIBLE);
            customLabelsLayout.setVisibility(View.GONE);
            customLabelsLayout.removeAllViews();
        }
    }

    /**
     * LabelRowBuilder measures the label beans against the offscreen template and measureLayout
     * and groups them into rows, which addLabelViews then turns into views. labelList is appended
     * to on every call.
     */
    private void bindLabels(UserInfoBean userInfo) {
        final List<UserLabelBean> labelBeanList = userInfo.getUserLabels();
        final List<LabelRow> labelRowList = LabelRowBuilder.getInstance().layoutLabels(labelBeanList, labelItemTemplate, measureLayout);

        labelList.addAll(labelBeanList);
        addLabelViews(labelRowList);
    }

    /**
     * Own profile versus other profile is decided here by comparing the argument id with the
     * session's current user id, not by the "isother" flag. TextUtils.equals also returns true
     * when both ids are null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle extras = getArguments();
        mUserId = extras.getString("EXTREA_USER_ID");
        if(TextUtils.equals(mUserId, SessionHelper.getCurrentUserId(getActivity()))) {
            // The cached database row is shown as soon as it is loaded, without waiting for the
            // network request started below.
            executeUITask(() -> {
                dbUser = SessionHelper.getCurrentUser(getActivity());
                return dbUser;
            }, user -> {
                if(dbUser != null) {
                    userInfo = new UserInfoBean(dbUser);
                    showUserInfo(userInfo);
                }
            }, e -> {
            });

            showWaitingProgress();
            // On success the network result replaces userInfo and the screen. Its fields, with
            // labels serialized to JSON by Gson, are then copied into dbUser, saved through the
            // user DAO and announced through a UserEvent.
            sendRequest(ApiClient.getInstance().getHomeApi().getUserInfo(0), result -> {
                dismissProgress();
                userInfo = result;
                showUserInfo(result);
                executeUITask(() -> {
                    try {
                        dbUser.setSignature(result.getSignature());
                        dbUser.setName(result.getBaseInfo().getName());
                        dbUser.setNickName(result.getBaseInfo().getNickName());
                        dbUser.setAge(result.getBaseInfo().getAge());
                        dbUser.setGender(result.getBaseInfo().getSex());
                        dbUser.setBirthDate(result.getBaseInfo().getBirthDate());
                        dbUser.setBlood(result.getBaseInfo().getBlood());
                        dbUser.setJob(result.getBaseInfo().getJob());
                        dbUser.setConstellation(result.getBaseInfo().getConstellation());
                        dbUser.setLabels(GsonHolder.getDefault().toJson(result.getLabels()));
                        DatabaseManager.getInstance(getContext()).getUserDao().update(dbUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return dbUser;
                }, user -> {
                    UserEvent userEvent = new UserEvent(user);
                    EventBus.getDefault().post(userEvent);
                }, null);
            }, e -> {
                e.printStackTrace();
                dismissProgress();
                // When neither the cache nor the network produced a profile, an empty bean is
                // used, so that the editors opened from onClick receive an object.
                if(userInfo == null) userInfo = new UserInfoBean();
            });
        } else {
            // Another user's profile is only displayed; it is not stored in userInfo or in the
            // database.
            sendRequest(ApiClient.getInstance().getHomeApi().getOtherUserInfo(mUserId), result -> {
                dismissProgress();
                showUserInfo(result);
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if(data == null)return;
                    // Only the label names from the returned beans are kept, and setLabels
                    // replaces the whole list: three returned beans become three strings.
                    ArrayList<UserLabelBean> userLabels = data.getParcelableArrayListExtra("footprint.lably");
                    List<String> labels = new ArrayList<>();
                    for (UserLabelBean userLabel : userLabels) {
                        labels.add(userLabel.labelName);
                    }
                    userInfo.setLabels(labels);
                    refreshLabels(userInfo);
                    executeUITask(() -> {
                        // The row to save is fetched again from SessionHelper instead of using the
                        // dbUser field.
                        DBUser current = SessionHelper.getCurrentUser(getActivity());
                        try {
                            current.setLabels(GsonHolder.getDefault().toJson(userInfo.getLabels()));
                            DatabaseManager.getInstance(getContext()).getUserDao().update(current);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return current;
                    }, user -> {
                        UserEvent userEvent = new UserEvent(user);
                        EventBus.getDefault().post(userEvent);
                    }, null);
                    break;
                case 101:
                    // The eight basic fields are copied one by one. Signature and labels are left
                    // as they are, and nothing happens if the extra is absent.
                    final UserInfoBean tempInfo = data.getParcelableExtra("extra.user");
                    if(tempInfo == null)return;
                    userInfo.getBaseInfo().setName(tempInfo.getBaseInfo().getName());
                    userInfo.getBaseInfo().setNickName(tempInfo.getBaseInfo().getNickName());
                    userInfo.getBaseInfo().setBirthDate(tempInfo.getBaseInfo().getBirthDate());
                    userInfo.getBaseInfo().setJob(tempInfo.getBaseInfo().getJob());
                    userInfo.getBaseInfo().setBlood(tempInfo.getBaseInfo().getBlood());
                    userInfo.getBaseInfo().setSex(tempInfo.getBaseInfo().getSex());
                    userInfo.getBaseInfo().setAge(tempInfo.getBaseInfo().getAge());
                    userInfo.getBaseInfo().setConstellation(tempInfo.getBaseInfo().getConstellation());
                    showUserInfo(userInfo);
                    executeUITask(() -> {
                        DBUser current = SessionHelper.getCurrentUser(getActivity());
                        try {
                            current.setConstellation(tempInfo.getBaseInfo().getConstellation());
                            current.setName(tempInfo.getBaseInfo().getName());
                            current.setNickName(tempInfo.getBaseInfo().getNickName());
                            current.setAge(tempInfo.getBaseInfo().getAge());
                            current.setGender(tempInfo.getBaseInfo().getSex());
                            current.setBirthDate(tempInfo.getBaseInfo().getBirthDate());
                            current.setBlood(tempInfo.getBaseInfo().getBlood());
                            current.setJob(tempInfo.getBaseInfo().getJob());
                            DatabaseManager.getInstance(getContext()).getUserDao().update(current);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return current;
                    }, user -> {
                        UserEvent userEvent = new UserEvent(user);
                        EventBus.getDefault().post(userEvent);
                    }, null);
                    break;
                case 102:
                    // Only the signature changes, so only signatureText is updated instead of
                    // redrawing everything through showUserInfo.
                    final UserInfoBean userText = data.getParcelableExtra("extra.user");
                    userInfo.setSignature(userText.getSignature());
                    signatureText.setText(userText.getSignature());
                    executeUITask(() -> {
                        DBUser current = SessionHelper.getCurrentUser(getActivity());
                        try {
                            current.setSignature(userInfo.getSignature());
                            DatabaseManager.getInstance(getContext()).getUserDao().update(current);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return current;
                    }, user -> {
                        UserEvent userEvent = new UserEvent(user);
                        EventBus.getDefault().post(userEvent);
                    }, null);
                    break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_edit_tv:
                UserBaseMaterialFragment.startForResult(UserInfoFragment.this, userInfo, 101);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickMySpace, TrackingLabels.EditBasicInfo);
                break;
            case R.id.user_signature_edit_tv:
                UserIndiviualityFragment.startForResult(UserInfoFragment.this, userInfo, 102);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickMySpace, TrackingLabels.EditSignature);
                break;
            case R.id.user_mark_edit_tv:
                LabelFragment.start(UserInfoFragment.this, userInfo, 100);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickMySpace, TrackingLabels.EditPersonalTags);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here, because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_userinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must be read before initViews, which reads otherUser to decide which controls to
        // show.
        otherUser =getArguments().getBoolean("isother");
        mInflater = LayoutInflater.from(getContext());
        titleBar = (AppTitleBar)view.findViewById(R.id.titlebar);
        if(otherUser) {
            titleBar.setTitle(getString(R.string.ta_information));
        } else {
            titleBar.setTitle(getString(R.string.my_information));
        }
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_white_alpha_80));
        titleBar.getTitleView().setTextColor(getResources().getColor(R.color.common_dark));
        titleBar.setBackResourceId(R.drawable.user_house_back);
        titleBar.setBackClickListener(new UserInfoBackListener(this));
        initViews(view);
    }

    /**
     * Every list item gets the same styling: hidden left icon, gray label and dark value. Job and
     * constellation show default text until showUserInfo overwrites it and have their right icon
     * hidden; sex, job and constellation have their values aligned right.
     */
    public void initViews(View view) {
        signatureText = (TextView) view.findViewById(R.id.user_signature_tv);
        signatureTitleText = (TextView) view.findViewById(R.id.tv_signature);
        nickNameItem = (CommonListItemView) view.findViewById(R.id.rl_user_name);
        nickNameItem.getLeftImageView().setVisibility(View.GONE);
        nickNameItem.setTextColor(getResources().getColor(R.color.gray_nine));
        nickNameItem.getRightTextView().setTextColor(getResources().getColor(R.color.common_dark));
        sexItem = (CommonListItemView) view.findViewById(R.id.rl_user_sex);
        sexItem.getLeftImageView().setVisibility(View.GONE);
        sexItem.setTextColor(getResources().getColor(R.color.gray_nine));
        sexItem.getRightTextView().setTextColor(getResources().getColor(R.color.common_dark));
        alignRightText(sexItem);
        ageItem = (CommonListItemView) view.findViewById(R.id.rl_user_age);
        ageItem.getLeftImageView().setVisibility(View.GONE);
        ageItem.setTextColor(getResources().getColor(R.color.gray_nine));
        ageItem.getRightTextView().setTextColor(getResources().getColor(R.color.common_dark));
        bloodItem = (CommonListItemView) view.findViewById(R.id.rl_user_blood);
        bloodItem.getLeftImageView().setVisibility(View.GONE);
        bloodItem.setTextColor(getResources().getColor(R.color.gray_nine));
        bloodItem.getRightTextView().setTextColor(getResources().getColor(R.color.common_dark));
        jobItem = (CommonListItemView) view.findViewById(R.id.rl_user_job);
        jobItem.getLeftImageView().setVisibility(View.GONE);
        jobItem.setTextColor(getResources().getColor(R.color.gray_nine));
        jobItem.getRightTextView().setTextColor(getResources().getColor(R.color.common_dark));
        jobItem.setRightText(getString(R.string.it_internet));
        jobItem.setRightIconVisibility(View.GONE);
        alignRightText(jobItem);
        constellationItem = (CommonListItemView) view.findViewById(R.id.rl_user_constellation);
        constellationItem.getLeftImageView().setVisibility(View.GONE);
        constellationItem.setTextColor(getResources().getColor(R.color.gray_nine));
        constellationItem.getRightTextView().setTextColor(getResources().getColor(R.color.common_dark));
        constellationItem.setRightText(getString(R.string.capricornus));
        constellationItem.setRightIconVisibility(View.GONE);
        alignRightText(constellationItem);
        markText = (TextView) view.findViewById(R.id.user_mark_tv);
        customLabelsLayout = (LinearLayout) view.findViewById(R.id.ll_custom_labels);

        // For another user the edit buttons and their icons are hidden and the signature title and
        // empty-label text are changed. No click listeners are set, so onClick never runs.
        if(otherUser) {
            view.findViewById(R.id.user_info_edit_tv).setVisibility(View.GONE);
            view.findViewById(R.id.user_signature_edit_tv).setVisibility(View.GONE);
            view.findViewById(R.id.user_mark_edit_tv).setVisibility(View.GONE);
            view.findViewById(R.id.iv_signature).setVisibility(View.GONE);
            view.findViewById(R.id.iv_info).setVisibility(View.GONE);
            view.findViewById(R.id.iv_abel).setVisibility(View.GONE);
            signatureTitleText.setText(getString(R.string.my_indiviuality));
            markText.setText(getString(R.string.nothing_left));
        } else {
            view.findViewById(R.id.user_info_edit_tv).setOnClickListener(this);
            view.findViewById(R.id.user_signature_edit_tv).setOnClickListener(this);
            view.findViewById(R.id.user_mark_edit_tv).setOnClickListener(this);
        }


        // measureLayout is never added to the view tree; it and labelItemTemplate exist only to be
        // passed to LabelRowBuilder. Both must exist before bindLabels runs, which happens after
        // the data loads in onActivityCreated.
        measureLayout = new MeasureLayout(getContext());
        int inset = getResources().getDimensionPixelOffset(R.dimen.length_5dp);
        measureLayout.setPadding(inset, inset, inset, inset);
        labelItemTemplate = mInflater.inflate(R.layout.flow_label_item, measureLayout, false);
        labelList = new LinkedList<>();
    }
}
