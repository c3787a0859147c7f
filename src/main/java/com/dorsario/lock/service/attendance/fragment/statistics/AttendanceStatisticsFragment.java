/*
 * Shows a user's attendance for a month and for one chosen day. The month part is a calendar
 * marking work days, counts of late, early-leave and absent days, and an average work time. The
 * day part shows clock-in and clock-out details. onViewCreated picks the starting day mDate from
 * the "jump_date" argument or today, then initViews finds the views, loads the month and binds
 * listeners. Picking a day moves mDate and reloads that day, and the month too when it changes.
 * Day data goes through loadDayStatistics into fillDayRecord, which sets the entries that open
 * AttCardBukaFragment; audit state and StateEvent can hide them again.
 */
package com.dorsario.lock.service.attendance.fragment.statistics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calendar.painter.AttendanceCalendarPainter;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.library.util.NetworkUtils;

import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;

import com.necer.calendar.MonthCalendar;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.CustomProgress;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.attendance.fragment.attcard.AttCardBukaFragment;
import com.dorsario.lock.service.event.RefreshEvent;
import com.dorsario.lock.service.event.ShowEvent;
import com.dorsario.lock.service.event.StateEvent;
import com.dorsario.lock.service.been.AttendanceStatisticDayBean;
import com.dorsario.lock.service.been.AttendanceStatisticMonthBean;
import com.dorsario.lock.network.event.UserSessionEventType;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class AttendanceStatisticsFragment extends BaseFragment {
    /**
     * Found in initViews only on the online path; it stays null while the screen has been opened
     * only offline, which reloadAfterDelay checks for.
     */
    private MonthCalendar calendar;
    private CustomProgress circleProgress;

    private TextView timeText;
    private ImageView calendarIcon;
    private TextView workDayCountsText;
    private TextView recordWorkTimeText;
    private ProgressBar delayProgress, earlyGoProgress, uncomeProgress;
    private TextView delayTimesText, earlyGoTimesText, uncomeTimesText;
    private TextView workTimeAveText;
    private TextView recordTitleText;
    private TextView recordWorkTimeTrueText;
    private TextView updateText;
    private TextView updateEndText;
    private TextView goTrueText;
    private TextView recordWorkTimeTypeText;
    private TextView goTypeText;
    private View rootView;
    private TextView emptyStrView;

    /**
     * Empty panel and main content; initViews switches them by network state and ShowEvent
     * switches them later, always showing one and hiding the other.
     */
    private LinearLayout empty;
    private RelativeLayout content;


    private ImageView workTimeIcon;
    private TextView goText;
    private ImageView goTagIcon;
    private ImageView goIcon;
    private ImageView recordWorkTimeTagIcon;
    private TextView lineUp;
    private TextView lineDown;
    /**
     * Day detail block; it is hidden when the day has an empty work start or work end, and when
     * the day request fails.
     */
    private RelativeLayout layoutContent;

    /**
     * Shared ApiClient; both the day request and the month request go through its getCouponApi().
     */
    private ApiClient factory = ApiClient.getInstance();
    /**
     * Month last chosen in the picker; while it is null, the picker's start time falls back to the
     * current time.
     */
    private Date selectedDate = null;
    /**
     * Day whose record is shown. It must be set before initViews, which builds the month title and
     * month key from it, and the select listener replaces it on each calendar pick.
     */
    private LocalDate mDate;

    //用于记录上次的日历范围
    private String lastIntervalStart = "";
    /**
     * Start of the earliest reported month in milliseconds, passed to the picker; it stays 0 until
     * a month response with daily entries arrives. lastIntervalStart starts empty, so the first
     * such response always sets the calendar range.
     */
    private long startMonthMillis = 0;

    /**
     * Raw "jump_date" argument; when not empty, it is parsed into mDate and also passed unchanged
     * to calendar.jumpDate and loadDayStatistics.
     */
    private String jumpDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscriptions are registered before the view exists. Only updateEmptyState checks for
        // null views, and a refresh runs initViews while they are not found; the other handlers
        // assume initViews has already found them.
        subscribeEvent(RefreshEvent.class, refreshEvent -> reloadAfterDelay(refreshEvent));
        subscribeEvent(StateEvent.class, state -> updateAuditVisibility(state));
        subscribeEvent(ShowEvent.class, show -> updateEmptyState(show));
        subscribeEvent(UserSessionEventType.class, userSessionEvent -> initViews(rootView));
        // attachToRoot is false because the container adds the view itself; onViewCreated then
        // receives this view and stores it as rootView.
        return inflater.inflate(R.layout.fragment_attendance_statistics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;


        // Without arguments, or with an empty "jump_date", the screen opens on today.
        Bundle bundle = getArguments();
        if (bundle != null) {
            jumpDate = bundle.getString("jump_date");
            if (!TextUtils.isEmpty(jumpDate)) {
                // LocalDate.parse reads an ISO date such as yyyy-MM-dd; the day request gets the
                // same string.
                mDate = LocalDate.parse(jumpDate);
            } else {
                mDate = LocalDate.now();
            }
        } else {
            mDate = LocalDate.now();
        }

        scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.scale_anim_one);


        // Must run after mDate is set, because initViews uses it for the title and the month
        // request.
        initViews(view);
    }

    /**
     * 延迟2秒刷新数据
     *
     * @param refreshEvent
     */
    private void reloadAfterDelay(RefreshEvent refreshEvent) {
        // Waits 2000 ms, then reloads using mDate as it is when the delay ends, not when the event
        // arrived. Nothing is loaded once the view is gone. A screen opened offline has found no
        // views yet, so initViews runs instead: it finds them and loads the month.
        content.postDelayed(() -> {
            if (getView() == null) return;
            if (calendar == null) {
                initViews(rootView);
                return;
            }
            // Only the day request shows a progress dialog. The month request shows none, but it
            // still dismisses the dialog when it fails.
            loadMonthStatistics(mDate.toString("yyyy-MM", Locale.CHINA));
            loadDayStatistics(mDate.toString("yyyy-MM-dd", Locale.CHINA));
        }, 2000);
    }


    private ScaleAnimation scaleAnimation;

    /**
     * When offline, this stops after showing the network message, leaving calendar and the detail
     * views null and binding no listeners. When online, it finds every view, loads data and binds
     * listeners. It can run more than once through a session event or a delayed refresh.
     */
    private void initViews(View view) {
        empty = (LinearLayout) view.findViewById(R.id.att_empty);
        content = (RelativeLayout) view.findViewById(R.id.content_sta);
        emptyStrView = (TextView) view.findViewById(R.id.empty_str);
        // The network check comes before the calendar lookup, so nothing below it runs while
        // offline.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            empty.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            emptyStrView.setText("当前网络不可用");
            return;
        } else {
            empty.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }

        calendar = (MonthCalendar) view.findViewById(R.id.statistic_calendar);
        calendar.setCalendarPainter(new AttendanceCalendarPainter());
        circleProgress = (CustomProgress) view.findViewById(R.id.statistic_prb_custom_circle);
        timeText = (TextView) view.findViewById(R.id.statistic_tv_time);
        calendarIcon = (ImageView) view.findViewById(R.id.statistic_tv_calendar);
        workDayCountsText = (TextView) view.findViewById(R.id.statistic_tv_work_day_counts);
        delayProgress = (ProgressBar) view.findViewById(R.id.statistic_prb_delay);
        delayTimesText = (TextView) view.findViewById(R.id.statistic_tv_delay_times);
        earlyGoProgress = (ProgressBar) view.findViewById(R.id.statistic_prb_early_go);
        earlyGoTimesText = (TextView) view.findViewById(R.id.statistic_tv_early_go_times);
        uncomeProgress = (ProgressBar) view.findViewById(R.id.statistic_prb_uncome);
        uncomeTimesText = (TextView) view.findViewById(R.id.statistic_tv_uncome_times);
        workTimeAveText = (TextView) view.findViewById(R.id.statistic_tv_work_time_ave);
        recordTitleText = (TextView) view.findViewById(R.id.statistic_tv_record_title);
        recordLine = view.findViewById(R.id.line_record);
        lineDown = (TextView) view.findViewById(R.id.line_down);
        lineUp = (TextView) view.findViewById(R.id.line_up);
        workTimeIcon = (ImageView) view.findViewById(R.id.statistic_text_icon_record_work_time);
        recordWorkTimeTrueText = (TextView) view.findViewById(R.id.statistic_tv_record_work_time_true);
        recordWorkTimeText = (TextView) view.findViewById(R.id.statistic_tv_record_work_time);
        recordWorkTimeTypeText = (TextView) view.findViewById(R.id.statistic_tv_record_work_time_type);
        recordWorkTimeTagIcon = (ImageView) view.findViewById(R.id.statistic_tv_record_work_time_tag);
        updateText = (TextView) view.findViewById(R.id.statistic_tv_record_work_time_update);
        goTrueText = (TextView) view.findViewById(R.id.statistic_tv_record_work_time_go_true);
        goText = (TextView) view.findViewById(R.id.statistic_tv_record_work_time_go);
        goTypeText = (TextView) view.findViewById(R.id.statistic_tv_record_work_time_go_type);
        goTagIcon = (ImageView) view.findViewById(R.id.statistic_tv_record_work_time_go_tag);
        updateEndText = (TextView) view.findViewById(R.id.statistic_tv_record_work_time_update_end);
        layoutContent = (RelativeLayout) view.findViewById(R.id.layout_content);

        goIcon = (ImageView) view.findViewById(R.id.statistic_text_icon_record_work_time_go);
        calendar.setBackgroundColor(getContext().getResources().getColor(R.color.calendar_bg_wihte_05));

        // A jump date moves the calendar and loads that day's record directly. The select listener
        // is bound only afterwards, so this jump cannot reach it; without a jump date, no day
        // record is requested here.
        if (!TextUtils.isEmpty(jumpDate)) {
            calendar.jumpDate(jumpDate);
            loadDayStatistics(jumpDate);
        }

        // The month here is not zero-padded, so month 3 shows as ".3", while the picker and the
        // select listener write ".03" through yyyy.MM.
        timeText.setText(mDate.getYear() + "." + mDate.getMonthOfYear());
        loadMonthStatistics(mDate.toString("yyyy-MM", Locale.CHINA));

        // Bound last, so the listeners exist only once every view has been found; each rerun
        // replaces the earlier click listeners.
        bindListeners();
    }

    private void updateEmptyState(ShowEvent showEvent) {
        if(empty == null || content == null)
            return;
        // isShow true means there is data: content is visible and the empty panel is gone; false
        // swaps them.
        empty.setVisibility(showEvent.isShow ? View.GONE : View.VISIBLE);
        content.setVisibility(showEvent.isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the month's daily entries into calendar marks. Only entries whose getIsWorkDay is "1"
     * are kept, each marked by whether getStatus is "1". Entries after the current moment are
     * dropped, and an empty input gives an empty list.
     */
    private List<AttendanceCalendarPainter.WorkDay> buildWorkDays(List<AttendanceStatisticMonthBean.MonthlyBean> monthlyBeen) {
        List<AttendanceCalendarPainter.WorkDay> result = new ArrayList<>();
        int size = monthlyBeen.size();
        // Read once, so every entry is compared with the same instant.
        long now = new Date().getTime();
        for (int i = 0; i < size; i++) {
            AttendanceStatisticMonthBean.MonthlyBean monthlyBean = monthlyBeen.get(i);
            //是否是工作日
            if (monthlyBean.getIsWorkDay().equals("1")) {
                // Dates arrive in seconds, and appending "000" makes milliseconds: 86400 becomes
                // 86400000, one day after the epoch, which is then formatted with DateUtils'
                // pattern.
                String dateTime = DateUtils.getDateFormat().format(Long.parseLong(monthlyBean.getDate() + "000"));
                AttendanceCalendarPainter.WorkDay localDate = new AttendanceCalendarPainter.WorkDay(dateTime, monthlyBean.getStatus().equals("1"));
                //过滤大于今天之的
                if (localDate.date.toDate().getTime() <= now) {
                    result.add(localDate);
                }
            }
        }
        return result;
    }

    AttendanceStatisticMonthBean.RecordBean monthRecordBean;
    /**
     * Day record from the last successful day response; both make-up entries read its work start
     * and end from here, and it is null before the first response.
     */
    AttendanceStatisticDayBean.RecordBean mRecordBean;


    /**
     * The callback moves the calendar to the chosen month and rewrites the title; it loads no data
     * itself.
     */
    private void showMonthPicker() {
        //设置最大日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The latest pickable time is two years after now.
        calendar.add(Calendar.YEAR, 2);
        long maxDate = calendar.getTimeInMillis();

        TimePickerDialog.TimePickerBuilder timePickerBuilder = new TimePickerDialog.TimePickerBuilder(getActivity());
        timePickerBuilder.setCallback((dialog, millSeconds) -> {
            selectedDate = new Date(millSeconds);
            this.calendar.jumpDate(DateUtils.formatDate(millSeconds));
            timeText.setText(
                    new SimpleDateFormat("yyyy.MM")
                            .format(selectedDate)
            );
        });
        timePickerBuilder.setCyclic(false);
        //设置最小日期
        timePickerBuilder.setCurrentTime(startMonthMillis);
        // setCurrentTime gets startMonthMillis, which is 0 until a month with daily entries has
        // loaded; setStartTime gets the last picked month, or the current time before any pick.
        timePickerBuilder.setStartTime(selectedDate == null ? System.currentTimeMillis() : selectedDate.getTime());
        timePickerBuilder.setEndTime(maxDate);
        timePickerBuilder.setType(Type.YEAR_MONTH);

        TimePickerDialog timePickerDialog = timePickerBuilder.build();
        timePickerDialog.show();
    }

    @SuppressLint("SimpleDateFormat")
    private void bindListeners() {

        // The month title and the calendar icon both open the same picker.
        timeText.setOnClickListener(v -> showMonthPicker());

        calendarIcon.setOnClickListener(v -> showMonthPicker());

        // Month statistics reload only when the month or the year differs from mDate's. mDate is
        // always updated and that day's record is loaded.
        calendar.setOnMonthSelectListener((nDate, selected) -> {
            // Example: with mDate in month 3, picking a day in month 4 reloads month 4 and
            // rewrites the title, while picking another day in month 3 reloads only the day.
            if (nDate.localDate.getMonthOfYear() != mDate.getMonthOfYear() || nDate.localDate.getYear() != mDate.getYear()) {
                loadMonthStatistics(nDate.localDate.toString("yyyy-MM", Locale.CHINA));
                timeText.setText(nDate.localDate.toString("yyyy.MM", Locale.CHINA));
            }

            // Assigned only after the comparison above, which needs the previous month to detect a
            // change.
            mDate = nDate.localDate;
            loadDayStatistics(mDate.toString("yyyy-MM-dd", Locale.CHINA));
        });

        // Start-of-work make-up entry: it opens AttCardBukaFragment only when the day record has a
        // work start that is neither empty nor "0"; otherwise a toast says no make-up is possible
        // now.
        updateText.setOnClickListener(v -> {
            if (mRecordBean != null && !TextUtils.isEmpty(mRecordBean.getWorkStart()) && !mRecordBean.getWorkStart().equals("0")) {
                if (mDate != null) {

                    // The date is sent as yyyy-MM-dd followed by the Chinese weekday name from
                    // pattern E under Locale.CHINA, with workType 1 for the start of work.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd E", Locale.CHINA);
                    String time = simpleDateFormat.format(mDate.toDate());

                    Bundle bundle = new Bundle();
                    bundle.putString("date", time);
                    bundle.putInt("workType", 1);
                    bundle.putString("workTime", mRecordBean.getWorkStart());
                    AttCardBukaFragment.start(getContext(), bundle);
                }
            } else {
                ToastUtil.show("暂时无法补卡", getContext());
            }
        });

        // Same as the start entry, but it checks getWorkEnd and sends workType 2.
        updateEndText.setOnClickListener(v -> {
            if (mRecordBean != null && !TextUtils.isEmpty(mRecordBean.getWorkEnd()) && !mRecordBean.getWorkEnd().equals("0")) {
                if (mDate != null) {

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd E", Locale.CHINA);
                    String time = simpleDateFormat.format(mDate.toDate());

                    Bundle bundle = new Bundle();
                    bundle.putString("date", time);
                    bundle.putInt("workType", 2);
                    bundle.putString("workTime", mRecordBean.getWorkEnd());
                    AttCardBukaFragment.start(getContext(), bundle);
                }
            } else {
                ToastUtil.show("暂时无法补卡", getContext());
            }
        });

    }

    /**
     * 日考勤详情
     *
     * @param date
     */
    private void loadDayStatistics(final String date) {
        // Either callback below dismisses this dialog.
        showProgress(getContext().getString(R.string.att_progress));
        // The request uses the stored session token and the yyyy-MM-dd day string.
        sendRequest(factory.getCouponApi().getStatisticsByDate(AppPreferences.getSmoToken(getContext()), date),
                attendanceStatisticDayBean -> {
                    // 获取每天打卡数据
                    dismissProgress();
                    // A null response leaves mRecordBean and the shown day as they were.
                    if (attendanceStatisticDayBean != null) {
                        mRecordBean = attendanceStatisticDayBean.getRecord();
                        AttendanceStatisticDayBean.ApplyInfoBean applyInfoBean = attendanceStatisticDayBean.getApplyInfo();
                        // When either work time is empty, the block is hidden, but fillDayRecord
                        // still fills the hidden views.
                        if (TextUtils.isEmpty(mRecordBean.getWorkStart()) || TextUtils.isEmpty(mRecordBean.getWorkEnd())) {
                            layoutContent.setVisibility(View.GONE);
                        } else {
                            layoutContent.setVisibility(View.VISIBLE);
                        }
                        fillDayRecord(mRecordBean, applyInfoBean);
                    }
                }, e -> {
                    dismissProgress();
                    ToastUtil.show(getContext().getString(R.string.att_load_failure), getContext());
                    // mRecordBean keeps the previous day's record on failure.
                    layoutContent.setVisibility(View.GONE);
                    e.printStackTrace();
                }

        );
    }

    /**
     * 月统计数据
     *
     * @param month
     */
    private void loadMonthStatistics(String month) {
        // 获取报表
        sendRequest(factory.getCouponApi().getStatistics(AppPreferences.getSmoToken(getContext()), month, ""),
                attendanceStatisticMonthBean -> {
                    // A null response changes nothing on screen.
                    if (attendanceStatisticMonthBean != null) {
                        monthRecordBean = attendanceStatisticMonthBean.getRecordBean();
                        //更新月历表数据
                        if (attendanceStatisticMonthBean.getMonthlyBeanList() != null && attendanceStatisticMonthBean.getMonthlyBeanList().size() > 0) {
                            // getStartMonth is in seconds, and appending "000" gives the
                            // milliseconds kept for the month picker.
                            startMonthMillis = Long.parseLong(attendanceStatisticMonthBean.getStartMonth() + "000");
                            String startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(startMonthMillis);
                            // The calendar range is reset only when the start day differs from the
                            // last one set; it runs from that day to the fixed far end below.
                            if (!startDate.equals(lastIntervalStart)) {
                                calendar.setDateInterval(startDate, "2099-12-31");
                                lastIntervalStart = startDate;
                            }
                        }

                        // att_times is the unit suffix added to the three count labels.
                        String str = getContext().getString(R.string.att_times);

                        // The average is handled as seconds and split into hours, minutes and
                        // seconds: 30125 gives 8 hours (28800), leaving 1325, which is 22 minutes
                        // (1320) and 5 seconds.
                        int seconds = attendanceStatisticMonthBean.getStatisticsBean().getAverageHours();
                        int hour = seconds / 3600;
                        int minute = (seconds - hour * 3600) / 60;
                        int second = seconds - hour * 3600 - minute * 60;
                        String timeStr = String.format("%d小时%d分%d秒", hour, minute, second);
                        workTimeAveText.setText(timeStr);
                        workDayCountsText.setText(attendanceStatisticMonthBean.getStatisticsBean().getAttendanceDay() + "");
                        // The circle takes the raw attendance day count as its progress value.
                        circleProgress.setProgress(attendanceStatisticMonthBean.getStatisticsBean().getAttendanceDay());

                        // Each bar takes its raw day count as progress, and its label adds the
                        // att_times suffix.
                        delayProgress.setProgress(attendanceStatisticMonthBean.getStatisticsBean().getLateDay());
                        delayTimesText.setText(attendanceStatisticMonthBean.getStatisticsBean().getLateDay() + str);
                        earlyGoProgress.setProgress(attendanceStatisticMonthBean.getStatisticsBean().getLeaveDay());
                        earlyGoTimesText.setText(attendanceStatisticMonthBean.getStatisticsBean().getLeaveDay() + str);
                        uncomeProgress.setProgress(attendanceStatisticMonthBean.getStatisticsBean().getAbsentDay());
                        uncomeTimesText.setText(attendanceStatisticMonthBean.getStatisticsBean().getAbsentDay() + str);

                        // Work-day marks are rebuilt on every response, even when the range above
                        // was not reset; notifyCalendar then redraws the calendar with them.
                        List<AttendanceCalendarPainter.WorkDay> list = buildWorkDays(attendanceStatisticMonthBean.getMonthlyBeanList());
                        ((AttendanceCalendarPainter) calendar.getCalendarPainter()).setWorkDays(list);
                        calendar.notifyCalendar();

                    }
                }, e -> {
                    // This request never shows a dialog itself, so on error this can close one
                    // opened by a day request.
                    dismissProgress();
                    e.printStackTrace();
                }

        );
    }

    private View recordLine;


    /**
     * 根据申请审核状态更新补卡入口的显示
     * @param applyInfoBean
     */
    private void updateApplyAuditState(AttendanceStatisticDayBean.ApplyInfoBean applyInfoBean) {

        // Runs after fillDayRecord has set the entries from punch status. A start-of-work
        // application with audit status "0" or "1" hides the start entry, and any other non-null
        // status shows it. A missing application part or status leaves the entry as fillDayRecord
        // set it.
        if (null != applyInfoBean) {
            if(null != applyInfoBean.getWorkStart() && null!= applyInfoBean.getWorkStart().getAuditStatus()){
                if (applyInfoBean.getWorkStart().getAuditStatus().equals("0") || applyInfoBean.getWorkStart().getAuditStatus().equals("1")) {
                    updateText.setVisibility(View.GONE);
                } else {
                    updateText.setVisibility(View.VISIBLE);
                }
            }

            // The end-of-work application drives updateEndText with the same rule.
            if(null != applyInfoBean.getWorkEnd() && null!= applyInfoBean.getWorkEnd().getAuditStatus()){
                if (applyInfoBean.getWorkEnd().getAuditStatus().equals("0") || applyInfoBean.getWorkEnd().getAuditStatus().equals("1") ) {
                    updateEndText.setVisibility(View.GONE);
                } else {
                    updateEndText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 根据审核状态事件更新补卡入口的显示
     * @param stateEvent
     */
    private void updateAuditVisibility(StateEvent stateEvent) {
        // enabled picks the side: true updates the start entry, false the end entry. In either
        // case, state 0 hides the entry and any other state shows it.
        if (stateEvent.enabled) {
            int visibily = stateEvent.state != 0 ? View.VISIBLE : View.GONE;
            updateText.setVisibility(visibily);
        } else {
            int visibily = stateEvent.state != 0 ? View.VISIBLE : View.GONE;
            updateEndText.setVisibility(visibily);
        }
    }


    /**
     * 填充日考勤详情
     *
     * @param mRecordBean
     */
    @SuppressLint("SetTextI18n")
    private void fillDayRecord(AttendanceStatisticDayBean.RecordBean mRecordBean,AttendanceStatisticDayBean.ApplyInfoBean applyInfoBean) {
        // 计算成时分秒
        String hourStr = "0小时0分0秒";
        // Empty or "0" keeps the zero text. Otherwise getWorkHours is read as seconds and split:
        // 3725 gives 1 hour, then 125 left, which is 2 minutes and 5 seconds.
        if(!TextUtils.isEmpty(mRecordBean.getWorkHours()) && !mRecordBean.getWorkHours().equals("0")){
            long seconds = Long.parseLong(mRecordBean.getWorkHours());
            long hour = seconds / 3600;
            long minute = (long)((seconds - hour * 3600) / 60f);
            long second = seconds - hour * 3600 - minute * 60;
                 hourStr = String.format("%d小时%d分%d秒", (int)hour, (int)minute, (int)second);
        }

        // The title fills the att_click_card_over_view format with the sign count and the hour
        // text.
        recordTitleText.setText(String.format(getContext().getString(R.string.att_click_card_over_view), mRecordBean.getSignTimes(), hourStr));
        // A check-in time of "0" hides the text, but the next line still sets it.
        recordWorkTimeTrueText.setVisibility((mRecordBean.getCheckInTime().equals("0"))?View.GONE:View.VISIBLE);
        // The check-in time arrives in seconds, and "000" makes milliseconds for HH:mm:ss in the
        // device's default time zone.
        recordWorkTimeTrueText.setText(getContext().getString(R.string.att_click_card_time) + " " + new SimpleDateFormat("HH:mm:ss").format(Long.parseLong(mRecordBean.getCheckInTime() + "000")));

        recordWorkTimeText.setText("(" + getContext().getString(R.string.att_start_work_time) + " " + mRecordBean.getWorkStart() + ")");
        goText.setText("(" + getContext().getString(R.string.att_end_work_time) + " " + mRecordBean.getWorkEnd() + ")");

        // Check-in status "0" hides the tag icon. "202" hides the work-time icon with INVISIBLE,
        // which keeps its space, and blanks the punch-type text by passing an empty way.
        if (mRecordBean.getCheckInStatus().equals("0"))
            recordWorkTimeTagIcon.setVisibility(View.GONE);
        else
            recordWorkTimeTagIcon.setVisibility(View.VISIBLE);

        if (mRecordBean.getCheckInStatus().equals("202"))
            workTimeIcon.setVisibility(View.INVISIBLE);
        else
            workTimeIcon.setVisibility(View.VISIBLE);

        recordWorkTimeTagIcon.setImageResource(AppConstant.AttendanceHelper.getWorkStateIcon(mRecordBean.getCheckInStatus()));

        recordWorkTimeTypeText.setText(AppConstant.AttendanceHelper.getPunchTypeText(mRecordBean.getCheckInStatus().equals("202") ? "" : mRecordBean.getCheckInWay()));

        // Any check-out status other than "0" fills the end-of-work part; "202" removes goIcon
        // with GONE.
        if (!mRecordBean.getCheckOutStatus().equals("0")) {


            if (mRecordBean.getCheckOutStatus().equals("202")) {
                goIcon.setVisibility(View.GONE);
            } else {
                goIcon.setVisibility(View.VISIBLE);
            }


            goTrueText.setVisibility((mRecordBean.getCheckOutTime().equals("0"))?View.GONE:View.VISIBLE);

            goTrueText.setText(getContext().getString(R.string.att_click_card_time) + " " + new SimpleDateFormat("HH:mm:ss").format(Long.parseLong(mRecordBean.getCheckOutTime() + "000")));
            // goTypeText follows goIcon's visibility, which was set just above in this same
            // branch.
            if (goIcon.getVisibility() == View.GONE)
                goTypeText.setVisibility(View.GONE);
            else
                goTypeText.setVisibility(View.VISIBLE);

            goTagIcon.setVisibility(View.VISIBLE);

            goTagIcon.setImageResource(AppConstant.AttendanceHelper.getWorkStateIcon(mRecordBean.getCheckOutStatus()));

            goTypeText.setText(AppConstant.AttendanceHelper.getPunchTypeText((mRecordBean.getCheckOutStatus().equals("202")) ? "" : mRecordBean.getCheckOutWay()));
        } else {
            // Status "0" clears the end-of-work type text and hides the tag, icon and type;
            // goTrueText is emptied, but its visibility stays as it was.
            goTrueText.setText("");
            goTagIcon.setVisibility(View.GONE);
            goIcon.setVisibility(View.GONE);
            goTypeText.setVisibility(View.GONE);
            goTypeText.setText("");
        }

        // Each make-up entry is hidden for status "100" or "0" and shown otherwise, start and end
        // separately; the audit check below may hide it again.
        if(mRecordBean.getCheckInStatus().equals("100") || mRecordBean.getCheckInStatus().equals("0")){
            updateText.setVisibility(View.GONE);
        }else{
            updateText.setVisibility(View.VISIBLE);
        }

        if(mRecordBean.getCheckOutStatus().equals("100") || mRecordBean.getCheckOutStatus().equals("0")){
            updateEndText.setVisibility(View.GONE);
        }else{
            updateEndText.setVisibility(View.VISIBLE);
        }

        // 更新应用审核状态
        updateApplyAuditState(applyInfoBean);
    }

}
