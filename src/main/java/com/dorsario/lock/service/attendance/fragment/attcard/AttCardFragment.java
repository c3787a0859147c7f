/*
 * Shows the current user's attendance card for today and lets them punch in or out. It binds the
 * views, loads the avatar and today's attendance record through ApiClient, and picks the card
 * style from the schedule times and two flags in AppPreferences (isBeginWork, isAfterWork). Nearly
 * every method reads or writes those two flags. They are cleared when the stored card date is not
 * today, or when an ExitEvent arrives. AddressEvent supplies inRange, the coordinates and the
 * address; punchCard sends these with signDate, then updates the flags, posts RefreshEvent and
 * reloads the record. onCreateView must create the ApiClient before onViewCreated runs initViews,
 * because initViews fires requests through it.
 */
package com.dorsario.lock.service.attendance.fragment.attcard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.WaterRippleView;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.network.event.UserSessionEventType;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.attendance.view.WaveView;
import com.dorsario.lock.service.been.AttendanceInfoAndRecordNowBean;
import com.dorsario.lock.service.event.AddressEvent;
import com.dorsario.lock.service.event.ExitEvent;
import com.dorsario.lock.service.event.RangeEvent;
import com.dorsario.lock.service.event.RefreshEvent;
import com.dorsario.lock.service.event.ShowEvent;
import com.dorsario.lock.service.event.StateEvent;
import com.dorsario.lock.service.manager.AttendanceLocationManager;
import com.dorsario.lock.service.manager.VibratorManager;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import app.event.EventBus;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.library.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class AttCardFragment extends BaseFragment {
    private View rootView;

    private ImageView headPhoto, regionIcon, workDelayIcon;
    private TextView nameText, workTypeText, workTimeText, workTimeTrueText, workAccessText,
            workRegionText, cardActionText, regionText, relocateText,
            workReclickText, beginReclickText,
            offTimeText, offReclickText,
            titleText, endReclickText, workAfterTimeText, endAccessText, endRegionText;
    TextView cardTimeText;

    private LinearLayout workCardLayout;
    private RelativeLayout cardLayout, locationLayout;
    private WaveView waveView;
    private LinearLayout titleClickLayout, offLayout;
    private LinearLayout content, empty, startWorkTypeLayout, startWorkLocLayout, endWorkTypeLayout, endWorkLocLayout;
    private TextView emptyText;

    private Timer statusTimer;
    private Timer midnightTimer;
    /**
     * Label that refreshStatus shows while the begin-work flag is unset. setDelayStyle switches it
     * to "迟到打卡" when the late branch is taken.
     */
    private String cardStatusText = "上班打卡";
    /**
     * delayMillis and absentMillis stay 0 unless the schedule supplies values. A later load with
     * an empty value keeps the previous number, because startTimers only assigns them when the
     * text is non-empty.
     */
    private long delayMillis, absentMillis, nowMillis;
    private Date startDate, endDate;

    private AlertDialog dialog;
    private String emptyHint;
    private ImageView workAfterTagIcon;
    /**
     * Color that onLocationEvent reapplies when it re-enables the card, so it follows whichever
     * style was set last.
     */
    private int titleColorRes = R.color.white;

    /**
     * Set by each AddressEvent and false until the first one arrives. While false, the reclick
     * links open the location screen instead of the time dialog.
     */
    private boolean inRange;
    /**
     * Formatted time of the latest punch attempt. It is sent with the signIn request.
     */
    private String signDate;

    /**
     * lon, lat and locationName come from the latest AddressEvent. punchCard refuses to submit
     * while locationName is empty.
     */
    private float lon;
    private float lat;
    private String locationName;
    private AttendanceInfoAndRecordNowBean attendanceInfo;
    private WaterRippleView rippleView;
    private ApiClient factory;
    /**
     * One instance, registered in onCreateView and unregistered in onDestroy, so both calls act on
     * the same receiver.
     */
    private final BroadcastReceiver receiver = new TimeChangeReceiver(this);

    /**
     * When logged in, fetches the user info and draws its photo cropped to a circle with a
     * placeholder. When logged out, draws only the default avatar circle and leaves the name text
     * as it is.
     */
    private void loadHeadPhoto() {
        //加载头像
        if (SessionHelper.isLoggedIn(getContext())) {
            sendRequest(factory.getHomeApi().getUserInfo(0), item -> {
                DrawableRequestBuilder builder = Glide.with(getContext()).load(item.getPhotoUrl());
                builder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
                builder.placeholder(R.drawable.default_avatar_l);
                builder.into(headPhoto);
                // A missing or empty nickname falls back to the fixed name "小T".
                nameText.setText(TextUtils.isEmpty(item.getBaseInfo().getNickName()) ? "小T" : item.getBaseInfo().getNickName());
            });
        } else {
            DrawableRequestBuilder builder = Glide.with(this).load(R.drawable.default_avatar_l);
            builder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
            builder.into(headPhoto);
        }
    }

    /**
     * 打卡逻辑
     */
    private void punchCard(boolean after) {
        // Needs an address from an earlier location event; without one it only toasts and sends
        // nothing.
        if (TextUtils.isEmpty(locationName)) {
            ToastUtil.show("考勤地址为空，请稍后", getContext());
        } else {
            showProgress("提交中");
            // Arguments are the stored token, a fixed 1, the address, the coordinates, signDate
            // and the current time in whole seconds (for example 5999 ms becomes 5).
            sendRequest(factory.getCouponApi().signIn(AppPreferences.getSmoToken(getContext()),
                    1, locationName, lon, lat, signDate, System.currentTimeMillis() / 1000),
                    response -> {
                        dismissProgress();
                        // Counts as success only when the response carries a non-empty id.
                        // Otherwise the progress is dismissed and nothing else happens, with no
                        // toast.
                        if (!TextUtils.isEmpty(response.getId())) {
                            // after is true when called through punchOffWork: it sets the
                            // begin-work flag and switches the label to "下班打卡". When false, it
                            // sets the after-work flag, disables the card and hides the title
                            // layout.
                            if (after) {
                                cardActionText.setText("下班打卡");
                                workCardLayout.setVisibility(View.VISIBLE);
                                AppPreferences.setBeginWork(getContext(), true);
                                showWorkEndStyle();
                            } else {
                                setCardDisabled();
                                offLayout.setVisibility(View.VISIBLE);
                                AppPreferences.setAfterWork(getContext(), true);
                                cardActionText.setText("上班打卡");
                                titleClickLayout.setVisibility(View.GONE);
                            }
                            ToastUtil.show(R.layout.attd_toast_layout, "打卡成功", getContext());
                            EventBus.getDefault().post(new RefreshEvent());
                            // Reloading lets refreshStatus and startTimers rebuild the view from
                            // the server's record instead of these local changes.
                            loadAttendanceInfo();
                        }
                    },
                    throwable -> {
                        dismissProgress();
                        ToastUtil.show("打卡失败，请稍候重新打卡", getContext());
                        throwable.printStackTrace();
                    });
        }
    }


    private void initViews(View view) {
        empty = (LinearLayout) view.findViewById(R.id.att_empty);
        content = (LinearLayout) view.findViewById(R.id.att_content);
        emptyText = (TextView) view.findViewById(R.id.empty_str);
        // Without a network only the empty view with emptyHint is shown; no card views are bound
        // and no requests are sent. A later UserSessionEventType runs this method again.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            empty.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            bindTitleViews(view);
            bindCardViews(view);
            Date nowDate = new Date();
            // Day rollover: if the stored card date differs from today, both flags are cleared and
            // today's date is stored, so flags from an earlier day do not carry over.
            Date lastDate = MiscUtils.parseFormattedDate(AppPreferences.getAttcardDate(getContext()));
            if (!MiscUtils.isSameDay(nowDate, lastDate)) {
                AppPreferences.setBeginWork(getContext(), false);
                AppPreferences.setAfterWork(getContext(), false);
                AppPreferences.setAttcardDate(getContext(), DateUtils.getDateFormat().format(nowDate));
                titleClickLayout.setVisibility(View.VISIBLE);
                setCardBlueStyle();
            } else {
                // On the same day, the title layout is hidden only when both punches are recorded.
                if (AppPreferences.isBeginWork(getContext()) && AppPreferences.isAfterWork(getContext())) {
                    titleClickLayout.setVisibility(View.GONE);
                } else {
                    titleClickLayout.setVisibility(View.VISIBLE);
                }
            }

            // Must run after bindTitleViews and bindCardViews, since the listeners attach to the
            // views those methods look up.
            bindClickListeners();
            createDialog();
        } else {
            empty.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            emptyText.setText(emptyHint);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindCardViews(View rootView) {
        headPhoto = (ImageView) rootView.findViewById(R.id.attcard_1_head_photo);
        nameText = (TextView) rootView.findViewById(R.id.attcard_1_name);
        workTypeText = (TextView) rootView.findViewById(R.id.attcard_1_type);
        workCardLayout = (LinearLayout) rootView.findViewById(R.id.attcard_1_click_card_layout_work);
        workTimeText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_time_work);
        workTimeTrueText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_time_work_true);
        workDelayIcon = (ImageView) rootView.findViewById(R.id.attcard_1_click_card_tv_work_delay);
        workAccessText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_begin_access);
        workRegionText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_begin_region);
        workReclickText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_re_click);
        beginReclickText = (TextView) rootView.findViewById(R.id.attcard_begin_reclick);
        offLayout = (LinearLayout) rootView.findViewById(R.id.attcard_1_off_layout);
        offTimeText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_time_off);
        offReclickText = (TextView) rootView.findViewById(R.id.attcard_1_reclick);
        endReclickText = (TextView) rootView.findViewById(R.id.attcard_2_click_card_re_click);
        workAfterTimeText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_time_work_after_true);
        workAfterTagIcon = (ImageView) rootView.findViewById(R.id.attcard_1_click_card_tv_work_after_tag);
        endAccessText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_end_access);
        endRegionText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_end_region);
        startWorkTypeLayout = (LinearLayout) rootView.findViewById(R.id.layout_start_work_access_type);
        startWorkLocLayout = (LinearLayout) rootView.findViewById(R.id.layout_start_work_loc);
        endWorkTypeLayout = (LinearLayout) rootView.findViewById(R.id.layout_end_work_access_type);
        endWorkLocLayout = (LinearLayout) rootView.findViewById(R.id.layout_end_work_loc);

        // Both requests start only after the views they fill are bound; their callbacks write
        // straight into these fields.
        loadHeadPhoto();
        loadAttendanceInfo();
    }

    private void bindTitleViews(View rootView) {
        titleClickLayout = (LinearLayout) rootView.findViewById(R.id.layout_title_click);
        titleText = (TextView) rootView.findViewById(R.id.attcard_1_tv_title);
        cardLayout = (RelativeLayout) rootView.findViewById(R.id.attcard_1_click_card);
        cardActionText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_tv_work);
        cardTimeText = (TextView) rootView.findViewById(R.id.attcard_1_click_card_tv_time);
        regionIcon = (ImageView) rootView.findViewById(R.id.attcard_1_icon_region);
        locationLayout = (RelativeLayout) rootView.findViewById(R.id.attcard_1_click_card_layout_location);
        regionText = (TextView) rootView.findViewById(R.id.attcard_1_tv_region);
        relocateText = (TextView) rootView.findViewById(R.id.attcard_1_tv_relocation);
        waveView = (WaveView) rootView.findViewById(R.id.wave_view);
        rippleView = (WaterRippleView) rootView.findViewById(R.id.attcard_1_rippleView);
    }

    private void bindClickListeners() {
        // Date with weekday in the Chinese locale, set once when the listeners are bound.
        titleText.setText(new SimpleDateFormat("yyyy-MM-dd E", Locale.CHINA).format(new Date()));
        cardLayout.setOnClickListener(v -> onCardClick());

        // One bundle is shared by the relocate and both reclick listeners; each click overwrites
        // "isStart" before opening the location screen.
        final Bundle bundle = new Bundle();
        relocateText.setOnClickListener(v -> {
            // isStart is true while no begin-work punch is recorded.
            if (!AppPreferences.isBeginWork(getContext()))
                bundle.putBoolean("isStart", true);
            else bundle.putBoolean("isStart", false);
            AttCardLocationFragment.start(getActivity(), bundle);
        });

        workReclickText.setOnClickListener(v -> {
            // Outside the range, the link opens the location screen; inside it, the confirm dialog
            // appears.
            if (!inRange) {
                bundle.putBoolean("isStart", true);
                AttCardLocationFragment.start(getActivity(), bundle);
            } else
                showTimeDialog();
        });

        endReclickText.setOnClickListener(v -> {
            if (!inRange) {
                bundle.putBoolean("isStart", false);
                AttCardLocationFragment.start(getActivity(), bundle);
            } else
                showTimeDialog();
        });

        String date = new SimpleDateFormat("yyyy-MM-dd E", Locale.CHINA)
                .format(new Date());

        // The date is captured when the listeners are bound. workType 1 is paired with the
        // schedule start time and 2 with the end time. Clicks before the schedule has loaded do
        // nothing.
        final Bundle dateBundle = new Bundle();
        dateBundle.putString("date", date);
        beginReclickText.setOnClickListener(v -> {
            if (attendanceInfo == null || attendanceInfo.getGroupInfo() == null
                    || attendanceInfo.getGroupInfo().getScheduleInfo() == null) {
                return;
            }
            dateBundle.putInt("workType", 1);
            dateBundle.putString("workTime", attendanceInfo.getGroupInfo().getScheduleInfo().getStartTime());
            AttCardBukaFragment.start(getContext(), dateBundle);
        });
        offReclickText.setOnClickListener(v -> {
            if (attendanceInfo == null || attendanceInfo.getGroupInfo() == null
                    || attendanceInfo.getGroupInfo().getScheduleInfo() == null) {
                return;
            }
            dateBundle.putInt("workType", 2);
            dateBundle.putString("workTime", attendanceInfo.getGroupInfo().getScheduleInfo().getEndTime());
            AttCardBukaFragment.start(getContext(), dateBundle);
        });
    }

    private void onCardClick() {
        cardActionText.getText().toString();
        // Captures the click time as the sign time before any request is sent.
        signDate = DateUtils.getDateFormat().format(new Date());
        VibratorManager.getInstance().vibrate();
        if (cardActionText.equals("外勤打卡")) {
            ToastUtil.show("外勤暂不能打卡", getContext());
        }

        // The two conditions exclude each other, so each click sends at most one request:
        // punchOffWork when begin-work is unset, and punchOnWork when begin-work is set but
        // after-work is not. With both flags set, a click only vibrates.
        if (!AppPreferences.isBeginWork(getContext())) {
            punchOffWork();
        }

        if (!AppPreferences.isAfterWork(getContext()) && AppPreferences.isBeginWork(getContext())) {
            punchOnWork();
        }
    }

    private void setCardDisabled() {
        // Applies the done-style background, blocks further clicks and switches both texts to
        // white.
        cardLayout.setBackground(getResources().getDrawable(R.drawable.attendence_bg_circle_no_come));
        cardLayout.setEnabled(false);
        cardActionText.setTextColor(getResources().getColor(R.color.white));
        cardTimeText.setTextColor(getResources().getColor(R.color.white));
    }

    private void punchOnWork() {
        punchCard(false);
    }

    private void startTimers() {
        // TimerService starts only once the card views are bound.
        if (cardTimeText != null) {
            getContext().startService(new Intent(getContext(), TimerService.class));
        }

        //定时器，当跨天时，重新加载今天考勤信息。
        midnightTimer = new Timer(true);
        String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        Date midnightDate = MiscUtils.parseDateTimeSeconds(dateStr + " 23:59:59");
        midnightTimer.schedule(new RefreshTask(this), midnightDate);

        statusTimer = new Timer(true);
        String startStr;
        String endStr;
        if (attendanceInfo != null && attendanceInfo.getGroupInfo() != null
                && attendanceInfo.getGroupInfo().getScheduleInfo() != null) {
            String start = attendanceInfo.getGroupInfo().getScheduleInfo().getStartTime();
            String delay = attendanceInfo.getGroupInfo().getScheduleInfo().getDelayTime();
            String absent = attendanceInfo.getGroupInfo().getScheduleInfo().getAbsentTime();
            if (!TextUtils.isEmpty(delay)) {
                // Minutes become milliseconds; for example "10" gives 600000. A non-numeric value
                // throws NumberFormatException here.
                delayMillis = Integer.parseInt(delay) * 60 * 1000;
            }

            if (!TextUtils.isEmpty(absent)) {
                absentMillis = Integer.parseInt(absent) * 60 * 1000;
            }
            // A schedule time such as "09:00" becomes " 09:00:00" and is appended to today's date.
            // Without a schedule the defaults are 08:00 and 18:00.
            startStr = " " + start + ":00";
            endStr = " " + attendanceInfo.getGroupInfo().getScheduleInfo().getEndTime() + ":00";
        } else {
            startStr = " 08:00:00";
            endStr = " 18:00:00";
        }
        startDate = MiscUtils.parseDateTimeSeconds(dateStr + startStr);
        endDate = MiscUtils.parseDateTimeSeconds(dateStr + endStr);

        nowMillis = new Date().getTime();
        // With start 09:00, delay 10 and absent 30 on an 18:00 end: before 09:10 the card shows
        // blue "上班打卡"; between 09:10 and 17:30 setDelayStyle decides; from 17:30, or at exactly
        // 09:10, the begin-work flag is forced true and the label becomes "下班打卡".
        if (nowMillis < startDate.getTime() + delayMillis) {
            setCardBlueStyle();
            cardStatusText = "上班打卡";
            cardActionText.setText("上班打卡");
        } else if (nowMillis > startDate.getTime() + delayMillis && nowMillis < endDate.getTime() - absentMillis) {
            setDelayStyle();
        } else {
            AppPreferences.setBeginWork(getContext(), true);
            setCardBlueStyle();
            cardActionText.setText("下班打卡");
        }
    }

    private void createDialog() {
        // Created empty; showTimeDialog installs its layout each time it is shown.
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(true);
    }

    private void setCardBlueStyle() {
        // Records the blue color so that onLocationEvent reuses it when it re-enables the card.
        titleColorRes = R.color.color_attcard_title_blue;
        cardActionText.setTextColor(getResources().getColor(titleColorRes));
        cardTimeText.setTextColor(getResources().getColor(titleColorRes));
        rippleView.setWaveColor(R.color.light_gray);
        cardLayout.setBackground(getContext().getResources().getDrawable(R.drawable.attendence_bg_circle_white));
    }

    private void setDelayStyle() {
        //如果从下班打卡进入，则显示下班打卡和蓝色样式。
        if (AppPreferences.isAfterWork(getContext()) || AppPreferences.isBeginWork(getContext())) {
            titleColorRes = R.color.color_attcard_title_blue;
            cardActionText.setText("下班打卡");
            rippleView.setWaveColor(R.color.light_gray);
        } else {
            //否则显示橙色样式和"迟到打卡"。
            titleColorRes = R.color.white;
            cardStatusText = "迟到打卡";
            cardActionText.setText("迟到打卡");
            cardActionText.setTextColor(getContext().getResources().getColor(R.color.white));
            cardTimeText.setTextColor(getContext().getResources().getColor(R.color.white));
            cardLayout.setBackground(getContext().getResources().getDrawable(R.drawable.attendence_bg_circle_delay));
            rippleView.setWaveColor(R.color.att_delay);
        }
    }

    private void refreshStatus(AttendanceInfoAndRecordNowBean b) {
        // Label follows the begin-work flag, and otherwise the last status text chosen by
        // startTimers or setDelayStyle.
        cardActionText.setText(AppPreferences.isBeginWork(getContext()) ? "下班打卡" : cardStatusText);
        if (AppPreferences.isAfterWork(getContext())) {
            setCardDisabled();

        }
        // The caller passes b only after checking that its record is non-null; from here on the
        // record is dereferenced without checks.
        if (b != null) {
            AttendanceInfoAndRecordNowBean.RecordBean record = b.getRecord();
            AttendanceInfoAndRecordNowBean.ApplyInfoBean info = b.getApplyInfoBean();
            showCheckInInfo(record);
            showCheckOutInfo(record);
            // A stored check-out time other than "0" turns the card gray and hides the title
            // layout.
            if (record != null && !TextUtils.isEmpty(record.getCheckOutTime())
                    && !record.getCheckOutTime().equals("0")) {
                cardLayout.setBackground(getContext().getResources().getDrawable(R.drawable.attendence_bg_circle_gray));
                titleClickLayout.setVisibility(View.GONE);
            }
            if (record.getCheckInTime().equals("0")) {
                beginReclickText.setVisibility(View.GONE);
            } else {
                // When there is no apply info, the visibility of beginReclickText is left
                // unchanged. With a workStart entry, it is hidden for check-in status "100" or
                // audit status "0" or "1". Without one, it is hidden for statuses "100", "101" and
                // "102".
                if (info != null) {
                    AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkStartBean workStart = info.getWorkStart();
                    if (workStart != null) {
                        if (record.getCheckInStatus().equals("100") || workStart.getAuditStatus().equals("0") || workStart.getAuditStatus().equals("1")) {
                            beginReclickText.setVisibility(View.GONE);
                        } else {
                            beginReclickText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (record.getCheckInStatus().equals("100") || record.getCheckInStatus().equals("101") || record.getCheckInStatus().equals("102")) {
                            beginReclickText.setVisibility(View.GONE);
                        } else {
                            beginReclickText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // A check-out time of "0" hides both links. Otherwise endReclickText is shown, and
            // offReclickText changes only when a workEnd entry exists.
            if (record.getCheckOutTime().equals("0")) {
                endReclickText.setVisibility(View.GONE);
                offReclickText.setVisibility(View.GONE);
            } else {
                endReclickText.setVisibility(View.VISIBLE);
                if (info != null) {
                    AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkEndBean workEnd = info.getWorkEnd();
                    if (workEnd != null) {
                        if (record.getCheckOutStatus().equals("100") || workEnd.getAuditStatus().equals("0") || workEnd.getAuditStatus().equals("1")) {
                            offReclickText.setVisibility(View.GONE);
                        } else {
                            offReclickText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    private void showTimeDialog() {
        if (dialog != null) {
            // show() comes before setContentView because AlertDialog installs its own layout when
            // first shown, which would replace an earlier content view.
            dialog.show();
        } else {
            return;
        }

        Window window = dialog.getWindow();//得到window
        if (window != null) {
            //设置视图
            window.setContentView(R.layout.dialog_update_time);
            //将dialog显示在中间
            window.setGravity(Gravity.CENTER);
            //设置背景
            window.setBackgroundDrawable(new ColorDrawable(0));
            //初始化内容部分
            TextView content = (TextView) window.findViewById(R.id.content);
            //设置宽度
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width, and the flags are replaced by dim-behind alone.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;//宽度为全屏
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
            // Confirm sends a punch with after=false through punchOnWork, then closes the dialog.
            // The listeners are set again on each show.
            window.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
                punchOnWork();
                dialog.cancel();
            });
            window.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.cancel());
        }
    }

    private void punchOffWork() {
        punchCard(true);
    }

    private void showWorkEndStyle() {
        setCardBlueStyle();
    }

    private void loadAttendanceInfo() {
        // Flow of a successful load: update the empty/content views, cache the bean, fill the
        // schedule texts, sync the flags from the record, refresh the status, then start the
        // timers.
        showProgress(getContext().getString(R.string.att_progress));
        sendRequest(factory.getCouponApi().getSignInfo(AppPreferences.getSmoToken(getContext())), b -> {
            dismissProgress();
            if (b != null) {
                attendanceInfo = b;
                // Runs before the mode-info check, so the empty or content view is chosen even
                // when nothing else is filled.
                updateGroupInfo(attendanceInfo);
                if (b.getGroupInfo() != null && b.getGroupInfo().getModeInfo() != null) {
                    AppPreferences.saveAttcardBean(getContext(), b);
                    if (attendanceInfo != null) {

                        AttendanceInfoAndRecordNowBean.GroupInfoBean groupInfo = attendanceInfo.getGroupInfo();
                        AttendanceInfoAndRecordNowBean.RecordBean record = attendanceInfo.getRecord();

                        // Assumes scheduleInfo is present whenever modeInfo is.
                        offTimeText.setText(getContext().getString(R.string.att_end_work_time) + "  " + groupInfo.getScheduleInfo().getEndTime());
                        String word = getContext().getString(R.string.att_work_type) + "   " +
                                groupInfo.getScheduleInfo().getStartTime() + "-" + groupInfo.getScheduleInfo().getEndTime();
                        workTypeText.setText(word);
                        workTimeText.setText(getContext().getString(R.string.att_start_work_time) + "  " + groupInfo.getScheduleInfo().getStartTime());
                        if (record != null) {
                            // The server record overrides the local flags; a time of "0" clears
                            // the matching flag.
                            if (record.getCheckInTime().equals("0")) {
                                AppPreferences.setBeginWork(getContext(), false);
                            } else {
                                AppPreferences.setBeginWork(getContext(), true);
                            }

                            if (record.getCheckOutTime().equals("0")) {
                                AppPreferences.setAfterWork(getContext(), false);
                            } else {
                                AppPreferences.setAfterWork(getContext(), true);
                            }
                            // refreshStatus runs only when a record exists, while startTimers runs
                            // either way.
                            refreshStatus(b);
                        }
                        startTimers();
                    }
                }
            }
        }, e -> {
            dismissProgress();
            e.printStackTrace();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscriptions are made here, before the view exists; their handlers use fields that
        // initViews binds later.
        subscribeEvent(AddressEvent.class, this::onLocationEvent);
        subscribeEvent(ExitEvent.class, this::onResetEvent);
        subscribeEvent(RangeEvent.class, this::onSignEvent);
        IntentFilter filter = new IntentFilter();
        filter.addAction("att_time_change_action");
        // Listens for the "att_time_change_action" broadcast. onDestroy unregisters it.
        getContext().registerReceiver(receiver, filter);
        subscribeEvent(UserSessionEventType.class, event -> {
            // On a session change, the hint is recomputed and initViews runs again on the stored
            // root view.
            emptyHint = NetworkUtils.isNetworkAvailable(getContext()) ? "您当前未在任何考勤组，请联系管理员设置" : "当前网络不可用";
            initViews(rootView);
        });
        subscribeEvent(StateEvent.class, this::onBukaEvent);
        // Must be set before onViewCreated, because initViews sends requests through it.
        factory = ApiClient.getInstance();
        return inflater.inflate(R.layout.fragment_attendance_card, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the midnight timer; the receiver registered in onCreateView is released
        // next.
        if (midnightTimer != null) {
            midnightTimer.cancel();
        }
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // waveView stays null until initViews has bound the card views with a network available.
        if (waveView != null) {
            waveView.start();
        }

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Kept so that a session event can run initViews again.
        this.rootView = rootView;
        initViews(rootView);
    }

    private void updateGroupInfo(AttendanceInfoAndRecordNowBean b) {
        // The content is shown only when the mode info has a non-empty address list. That list is
        // handed to AttendanceLocationManager, and ShowEvent reports whether content is visible.
        if (b != null && b.getGroupInfo() != null
                && b.getGroupInfo().getModeInfo() != null
                && b.getGroupInfo().getModeInfo().getAddressBeanList() != null
                && b.getGroupInfo().getModeInfo().getAddressBeanList().size() > 0) {
            empty.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new ShowEvent(true));
            AttendanceLocationManager.getInstance().startWithAddresses(b.getGroupInfo().getModeInfo().getAddressBeanList());
        } else {
            empty.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            EventBus.getDefault().post(new ShowEvent(false));
        }
    }


    @SuppressLint("SetTextI18n")
    private void showCheckInInfo(AttendanceInfoAndRecordNowBean.RecordBean record) {
        // A check-in time of "0" hides the time text. Status "0" or "202" hides the location and
        // access-type rows.
        workTimeTrueText.setVisibility(record.getCheckInTime().equals("0") ? View.GONE : View.VISIBLE);
        startWorkLocLayout.setVisibility((record.getCheckInStatus().equals("0") || record.getCheckInStatus().equals("202")) ? View.GONE : View.VISIBLE);
        startWorkTypeLayout.setVisibility((record.getCheckInStatus().equals("0") || record.getCheckInStatus().equals("202")) ? View.GONE : View.VISIBLE);
        // Server times are in seconds, so "000" is appended to make milliseconds; for example
        // "1500" becomes 1500000. The result is formatted as HH:mm:ss in the device time zone.
        String checkInTime = new SimpleDateFormat("HH:mm:ss").format(Long.parseLong(record.getCheckInTime() + "000"));
        workTimeTrueText.setText(getContext().getString(R.string.att_click_card_time) + checkInTime);
        workAccessText.setText(AppConstant.AttendanceHelper.getPunchTypeText(record.getCheckInWay()));
        workDelayIcon.setVisibility(record.getCheckInStatus().equals("0") ? View.GONE : View.VISIBLE);
        workDelayIcon.setImageResource(AppConstant.AttendanceHelper.getWorkStateIcon(record.getCheckInStatus()));
        workRegionText.setText(record.getCheckInAddress());
    }

    private void onSignEvent(RangeEvent event) {
        // Mirrors onCardClick: the sign time is captured first. In range sends after=true through
        // punchOffWork; out of range sends after=false through punchOnWork.
        signDate = DateUtils.getDateFormat().format(new Date());
        VibratorManager.getInstance().vibrate();
        if (event.inRange)
            punchOffWork();
        else
            punchOnWork();
    }

    private void showCheckOutInfo(AttendanceInfoAndRecordNowBean.RecordBean record) {
        // Status "0" or "202" hides the check-out location and access-type rows, and a time of "0"
        // hides the tag and the time text.
        endWorkLocLayout.setVisibility((record.getCheckOutStatus().equals("0")
                || record.getCheckOutStatus().equals("202")) ? View.GONE : View.VISIBLE);
        endWorkTypeLayout.setVisibility((record.getCheckOutStatus().equals("0")
                || record.getCheckOutStatus().equals("202")) ? View.GONE : View.VISIBLE);
        workAfterTagIcon.setVisibility(record.getCheckOutTime().equals("0") ? View.GONE : View.VISIBLE);
        workAfterTagIcon.setImageResource(AppConstant.AttendanceHelper.getWorkStateIcon(record.getCheckOutStatus()));
        endRegionText.setText(record.getCheckOutAddress());
        endAccessText.setText(AppConstant.AttendanceHelper.getPunchTypeText(record.getCheckOutWay()));
        workAfterTimeText.setVisibility(record.getCheckOutTime().equals("0") ? View.GONE : View.VISIBLE);
        // Same seconds-to-milliseconds conversion as for check-in.
        String checkOutTime = new SimpleDateFormat("HH:mm:ss").format(Long.parseLong(record.getCheckOutTime() + "000"));
        workAfterTimeText.setText(getContext().getString(R.string.att_click_card_time) + checkOutTime);
    }

    private void onLocationEvent(AddressEvent event) {
        // Stores the range flag, coordinates and address that punchCard and the reclick links read
        // later.
        inRange = event.inRange;
        // In range, the address is appended to the message when present.
        regionText.setText(inRange ? "已进入考勤范围" + (TextUtils.isEmpty(event.address) ? "" : event.address)
                : "当前不在考勤范围内");
        lon = event.lon;
        lat = event.lat;
        locationName = event.address;
        regionIcon.setImageResource(event.inRange ? R.drawable.icon_tags_right
                : R.drawable.icon_tags_tanhao);
        // In range, the card is enabled with the last style color unless after-work is already
        // recorded. Out of range, the card is always disabled.
        if (inRange) {
            relocateText.setText(Html.fromHtml("<u>重新定位</u>"));
            if (AppPreferences.isAfterWork(getContext()))
                setCardDisabled();
            else {
                cardLayout.setEnabled((event.inRange));
                cardActionText.setTextColor(getResources().getColor(titleColorRes));
                cardTimeText.setTextColor(getResources().getColor(titleColorRes));
            }
        } else {
            relocateText.setText(Html.fromHtml("<u>查看考勤范围</u>"));
            setCardDisabled();
        }
    }

    private void onResetEvent(ExitEvent event) {
        // Clears both flags and hides both result panels; the stored date and the record are not
        // reloaded.
        AppPreferences.setAfterWork(getContext(), false);
        AppPreferences.setBeginWork(getContext(), false);
        workCardLayout.setVisibility(View.GONE);
        offLayout.setVisibility(View.GONE);
    }

    private void onBukaEvent(StateEvent event) {
        // When enabled, beginReclickText is hidden for state 0 and shown otherwise. When not
        // enabled, offReclickText is hidden whatever the state.
        if (event.enabled) {
            beginReclickText.setVisibility(event.state == 0 ? View.GONE : View.VISIBLE);
        } else {
            offReclickText.setVisibility(event.state == 0 ? View.GONE : View.GONE);
        }
    }

}
