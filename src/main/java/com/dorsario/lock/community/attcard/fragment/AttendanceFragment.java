/*
 * Shows one community's attendance: a month calendar that marks scheduled days by status, the
 * punch records and shift rows for the selected day, and buttons to file or view an appeal. The
 * initial load, a date tap, the month arrows, the today button and each PaymentEvent all turn a
 * calendar position into a month string for loadSchedules and a day string for
 * loadAttendanceForDate, and both go out through sendRequest. The schedule reply fills the
 * calendar's status day lists. The attendance reply fills the list adapter, the record count line
 * and the shift rows. Today's date is captured once into mYear, mMonth and currentDay and compared
 * with the calendar's selection.
 */
package com.dorsario.lock.community.attcard.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import app.ui.helper.KeyboardUtils;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.TaskException;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.common.PaymentEvent;
import com.dorsario.lock.community.common.adapter.AttendanceAdapter;
import com.dorsario.lock.community.attcard.bean.AttendanceBean;
import com.dorsario.lock.community.attcard.bean.ScheduleBean;
import com.dorsario.lock.community.attcard.bean.SchedulingBean;
import com.dorsario.lock.community.attcard.view.MonthDateView;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.MessageApi;
import com.dorsario.tjjrj.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handles its own header and row button clicks in onClick, telling them apart by view id.
 */
public class AttendanceFragment extends BaseFragment implements View.OnClickListener {

    private ListView attendanceList;
    private LinearLayout schedulingContainer;
    private AttendanceAdapter checkInAdapter;
    private MonthDateView monthDateView;
    private TextView mData, mToday, mDate, mRecord;
    private String communityId;
    private int dayColor = Color.parseColor("#333333");
    private String weekdayName;
    private String appealTitle;
    private TextView emptyView;
    /**
     * Day-of-month numbers for the displayed month, grouped by schedule status 0, 1 and 2, and
     * rebuilt on each schedule reply.
     */
    private List<Integer> normalList, abnormalList, overtimeList;
    private LayoutInflater inflater;
    private View headerView;
    private TextView attendanceTimeView;
    /**
     * Today's date is read once when the fragment is built. mMonth is zero-based like
     * Calendar.MONTH, so most strings add 1. getDayOfWeek later reuses this same calendar and
     * overwrites its date, but these copied ints keep their values.
     */
    private Calendar calendar = Calendar.getInstance();
    private int mYear = calendar.get(Calendar.YEAR);
    private int mMonth = calendar.get(Calendar.MONTH);
    private int currentDay = calendar.get(Calendar.DATE);
    /**
     * Endpoint interface used for both the schedule request and the check-in request.
     */
    MessageApi attendanceService = ApiClient.getInstance().getManageBillApi();

    /**
     * Shows the punch-count line unless the selected calendar day is after today, and styles part
     * of the text so the count stands out.
     */
    private void showRecordCount(int size) {
        // Both dates are built as year, "-0", 1-based month, "-", day (e.g. 2024-03-7) and parsed
        // with the shared date format, so they are compared as dates rather than as strings.
        String today = mYear + "-0" + (mMonth + 1) + "-" + currentDay;

        int mSelYear = monthDateView.getmSelYear();
        int mSelMonth = monthDateView.getmSelMonth();
        int mSelDay = monthDateView.getmSelDay();

        String selectday = mSelYear + "-0" + (mSelMonth + 1) + "-" + mSelDay;

        SimpleDateFormat sdf = DateUtils.getDateFormat();

        try {
            // A negative result means today comes before the selection, i.e. a future day, which
            // has no records to count.
            if (sdf.parse(today).compareTo(sdf.parse(selectday)) < 0) {

                mRecord.setVisibility(View.GONE);

            } else {
                mRecord.setVisibility(View.VISIBLE);

                String language = getResources().getConfiguration().locale.getLanguage();
                // This branch is taken when the locale's language code is a suffix of "zh", as
                // "zh" itself is.
                if ("zh".endsWith(language)) {

                    SpannableString span = new SpannableString(getString(R.string.punch_card_records) + size + " " + getString(R.string.security_gesture_error_frequency));

                    // In this branch the styled range is fixed from index 4 to one before the end,
                    // so the first four characters and the last one stay plain.
                    span.setSpan(new AbsoluteSizeSpan(21, true),
                            4, span.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );

                    span.setSpan(new UnderlineSpan(), 4, span.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_record)), 4, span.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mRecord.setText(span);
                } else {
                    String before = getString(R.string.punch_card_records);
                    String end = "" + size;
                    SpannableString span = new SpannableString(getString(R.string.punch_card_records) + size + " " + getString(R.string.security_gesture_error_frequency));
                    Log.d("AttendanceFragment", "before.trim().length()---" + before.trim().length() + "end---" + end.length() + "---all" + span.length() + "---size" + size);
                    // Here the range covers only the digits of size, starting at the label's
                    // trimmed length; e.g. size 12 gives a two-character range.
                    span.setSpan(new UnderlineSpan(), before.trim().length(), before.trim().length() + end.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_record)), before.trim().length(), before.trim().length() + end.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mRecord.setText(span);
                }
            }
        } catch (ParseException e) {
        }
    }


    /**
     * 打开考勤页面
     *
     * @param context 启动Activity的上下文
     */
    public static void openAttendance(Context context) {
        // Launches through TitleBarFragmentActivity.createIntent with the card menu title and this
        // fragment's class.
        context.startActivity(TitleBarFragmentActivity.createIntent(
                context,
                context.getString(R.string.community_menu_card),
                "AttendanceFragment",
                null,
                AttendanceFragment.class
        ));
    }

    /**
     * 显示排版日期
     *
     * @param response 排班信息
     */
    private void showScheduleDays(ArrayList<ScheduleBean> response) {
        // A null reply returns early and keeps the previous lists and preference flags.
        if (response == null) {
            return;
        }
        normalList = new ArrayList<>();
        abnormalList = new ArrayList<>();
        overtimeList = new ArrayList<>();
        // Each signDate is split on "-" and its third part is read as the day number, e.g.
        // "2024-03-07" gives 7. A date with fewer than three parts or a non-numeric day throws.
        // Statuses other than 0, 1 and 2 are not marked.
        for (int i = 0; i < response.size(); i++) {
            int status = response.get(i).status;
            String[] split = response.get(i).signDate.split("-");
            if (status == 0) {
                normalList.add(Integer.parseInt(split[2]));
            } else if (status == 1) {
                abnormalList.add(Integer.parseInt(split[2]));
            } else if (status == 2) {
                overtimeList.add(Integer.parseInt(split[2]));
            }
        }
        // Stores in preferences whether any normal or any abnormal day exists; overtime days set
        // no flag.
        if (normalList.size() < 1) {
            AppPreferences.setCalendarNormalShow(getContext(), false);
        } else {
            AppPreferences.setCalendarNormalShow(getContext(), true);
        }
        if (abnormalList.size() < 1) {
            AppPreferences.setCalendarAbnormalShow(getContext(), false);
        } else {
            AppPreferences.setCalendarAbnormalShow(getContext(), true);
        }

        // The calendar view receives the lists only after both flags are stored.
        monthDateView.setNormalList(normalList);
        monthDateView.setAbnormalList(abnormalList);
        monthDateView.setOvertimeList(overtimeList);
    }

    /**
     * 获取排班日期
     *
     * @param communityId 社区id
     * @param date        日期
     */
    private void loadSchedules(String communityId, String date) {

        // The date argument is the year and the unpadded 1-based month, e.g. "2024-3". Success
        // goes to showScheduleDays and failure to handleScheduleError, and no progress dialog is
        // shown for this request.
        KeyboardUtils.hideCurrentKeyboard(getActivity());

        sendRequest(
                attendanceService.getScheduleExecRecords(communityId, date),
                this::showScheduleDays,
                this::handleScheduleError);
    }

    /**
     * 打卡信息
     *
     * @param billBean 打卡信息
     */
    private void onAttendanceLoaded(AttendanceBean billBean) {
        // The dialog opened by requestAttendance is closed before the null check, so a null reply
        // still clears it.
        dismissProgress();
        if (billBean == null) {
            return;
        }

        // Null lists are replaced with empty ones, so the adapter, the record count and the shift
        // rows still refresh and show zero records and the empty view.
        if (billBean.CheckInBeanList == null) {
            billBean.CheckInBeanList = new ArrayList<>();
        }

        checkInAdapter.replaceData(billBean.CheckInBeanList);
        showRecordCount(billBean.CheckInBeanList.size());

        if (billBean.SchedulingBeanList == null) {
            billBean.SchedulingBeanList = new ArrayList<>();
        }

        showSchedulingItems(billBean.SchedulingBeanList);

    }

    private void updateTodayButton() {
        // The month comparison adds 1 on both sides, so it is the same as comparing the zero-based
        // months.
        boolean today = monthDateView.getmSelYear() == mYear &&
                (mMonth + 1) == (monthDateView.getmSelMonth() + 1) &&
                currentDay == monthDateView.getmSelDay();
        // 如果在位置年月日则按钮隐藏
        if (today) {
            // INVISIBLE rather than GONE keeps the button's space in the header.
            mToday.setVisibility(View.INVISIBLE);
        } else {
            mToday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 记载异常
     *
     * @param thr 信息
     */
    private void handleLoadError(Throwable thr) {
        // Attendance request errors go to the base fragment's default handler.
        super.defaultRetrofitErrorHandle(thr);
    }

    private void handleScheduleError(Throwable thr) {
        // Only status -91 is reported to the user. Any other failure stays silent and leaves the
        // calendar's previous day lists in place.
        if (thr instanceof TaskException && ((TaskException) thr).status == -91) {
            ToastUtil.show(getString(R.string.lack_of_necessary_fields), getContext());
        }
    }


    /**
     * 显示排班信息
     *
     * @param data 排班信息
     */
    private void showSchedulingItems(List<SchedulingBean> data) {
        // The container is cleared first, so repeated loads replace the rows instead of adding to
        // them.
        schedulingContainer.removeAllViews();
        int size = data.size();
        if (size == 0) {
            attendanceTimeView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            attendanceTimeView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < size; i++) {
                // Inflated with attachToRoot false, so the layout params come from the container
                // while the row is added explicitly at the end of the loop.
                View itemView = inflater.inflate(R.layout.item_scheduling, schedulingContainer, false);
                TextView mTvApplicationState = itemView.findViewById(R.id.appeal_time_state);
                Button mBvAppeal = itemView.findViewById(R.id.btn_appeal);
                // Each button carries its SchedulingBean as its tag, and onClick reads it back to
                // get execRecodeId or complainId.
                mBvAppeal.setTag(data.get(i));
                mBvAppeal.setOnClickListener(this);
                Button mBvAppealAll = itemView.findViewById(R.id.btn_appeal_see);
                mBvAppealAll.setTag(data.get(i));
                mBvAppealAll.setOnClickListener(this);
                TextView scheduling_time = itemView.findViewById(R.id.scheduling_time);
                // 出勤状态
                String status = data.get(i).status;
                // 是否申诉 0_没申诉 非0_申诉
                String complainId = data.get(i).complainId;
                // 申请人状态 0_待处理
                String complainStatus = data.get(i).complainStatus;
                // Drops the last three characters of each time, e.g. "08:30:00" becomes "08:30"; a
                // null time or one shorter than three characters throws.
                String signTime = data.get(i).signTime.substring(0, data.get(i).signTime.length() - 3);
                String signOutTime = data.get(i).signOutTime.substring(0, data.get(i).signOutTime.length() - 3);
                scheduling_time.setText(signTime + " - " + signOutTime);
                // A null status throws here. Unlisted codes such as "9" leave the label as the
                // layout inflated it.
                switch (status) {
                    case "0":
                        mTvApplicationState.setText(getString(R.string.pair_record_state_normal));
                        break;
                    case "1":
                        mTvApplicationState.setText(getString(R.string.late));
                        break;
                    case "2":
                        mTvApplicationState.setText(getString(R.string.leave_early));
                        break;
                    case "3":
                        mTvApplicationState.setText(getString(R.string.late_and_leave_early));
                        break;
                    case "4":
                        mTvApplicationState.setText(getString(R.string.miss_card));
                        break;
                    case "8":
                        mTvApplicationState.setText(getString(R.string.other_exception));
                        break;
                    default:
                        break;
                }

                // Button rules: status "0" always hides both buttons, and so does status "9"
                // without a complaint. Any other status with complainId "0" offers a new appeal.
                // In every remaining case a complaint exists, so only the view button shows.
                if ("0".equals(complainId) && "9".equals(status)) {
                    mBvAppeal.setVisibility(View.GONE);
                    mBvAppealAll.setVisibility(View.GONE);
                } else if ("0".equals(complainId) && "0".equals(status)) {
                    mBvAppeal.setVisibility(View.GONE);
                    mBvAppealAll.setVisibility(View.GONE);
                } else if (!"0".equals(complainId) && "0".equals(status)) {
                    mBvAppeal.setVisibility(View.GONE);
                    mBvAppealAll.setVisibility(View.GONE);
                } else if ("0".equals(complainId)) {
                    mBvAppeal.setVisibility(View.VISIBLE);
                    mBvAppealAll.setVisibility(View.GONE);
                } else {
                    // A complainStatus of "0" replaces the status label with the submitted text.
                    if ("0".equals(complainStatus)) {
                        mTvApplicationState.setText(getString(R.string.submitted));
                        mBvAppealAll.setVisibility(View.VISIBLE);
                        mBvAppeal.setVisibility(View.GONE);
                    } else {
                        mBvAppealAll.setVisibility(View.VISIBLE);
                        mBvAppeal.setVisibility(View.GONE);
                    }
                }
                schedulingContainer.addView(itemView);
            }
        }
    }

    /**
     * Takes a zero-based month, as Calendar does, and returns Calendar.SUNDAY (1) through
     * Calendar.SATURDAY (7). It overwrites the date of the shared calendar field.
     */
    private int getDayOfWeek(int year, int moth, int day) {
        calendar.set(year, moth, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }


    /**
     * 加载打卡
     *
     * @param year  当前年
     * @param month 当前月
     * @param day   当前日
     */
    private void loadAttendanceForDate(int year, int month, int day) {
        // Expects a 1-based month and builds an unpadded date, e.g. 2024, 3, 7 gives "2024-3-7".
        String previousDay = year + "-" + month + "-" + day;
        requestAttendance(previousDay, communityId);
    }

    /**
     * 请求记载
     *
     * @param day         日期
     * @param communityId 当前社区ID
     */
    private void requestAttendance(String day, String communityId) {
        // The progress dialog shown here is closed in onAttendanceLoaded.
        showWaitingProgress();
        KeyboardUtils.hideCurrentKeyboard(getActivity());

        // The argument order differs from getScheduleExecRecords: the day comes first, then the
        // community id.
        sendRequest(
                attendanceService.getCheckInItems(day, communityId),
                this::onAttendanceLoaded,
                this::handleLoadError);
    }

    /**
     * 初始化界面
     *
     * @param root 布局
     */
    public void initViews(View root) {
        // Both calendar flags are cleared before the first schedule reply sets them.
        AppPreferences.setCalendarNormalShow(getContext(), false);
        AppPreferences.setCalendarAbnormalShow(getContext(), false);
        //小区
        communityId = AppPreferences.getNearVillageId(getContext());
        //排班时间获取
        loadSchedules(communityId, mYear + "-" + (mMonth + 1));
        //当前时间打卡
        loadAttendanceForDate(mYear, mMonth + 1, currentDay);
        // The two requests above start before the views and adapter below are assigned. Their
        // callbacks use checkInAdapter, monthDateView and the header views, so they rely on the
        // replies arriving after this method finishes.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header holds the calendar, the shift rows and the record line. It is added as a list
        // header so these scroll together with the punch records.
        headerView = inflater.inflate(R.layout.fragment_attendance_header, null);
        attendanceList = (ListView) root.findViewById(R.id.attendance_list);
        checkInAdapter = new AttendanceAdapter(getContext());
        attendanceList.addHeaderView(headerView);
        attendanceList.setAdapter(checkInAdapter);
        //左日期
        headerView.findViewById(R.id.iv_left).setOnClickListener(this);
        //右日期
        headerView.findViewById(R.id.iv_right).setOnClickListener(this);
        monthDateView = (MonthDateView) headerView.findViewById(R.id.monthDateView);
        schedulingContainer = headerView.findViewById(R.id.ll_repair_layout_attendance);
        mData = (TextView) headerView.findViewById(R.id.date_text);
        mToday = (TextView) headerView.findViewById(R.id.tv_today);
        mDate = (TextView) headerView.findViewById(R.id.tv_date);
        mRecord = (TextView) headerView.findViewById(R.id.tv_record);
        emptyView = (TextView) headerView.findViewById(R.id.tv_attendance);
        attendanceTimeView = (TextView) headerView.findViewById(R.id.tv_attendance_time);

        monthDateView.setTextView(mData);
        monthDateView.setTextViewDate(mDate);
        monthDateView.setmDayColor(dayColor);
        mToday.setOnClickListener(this);
        // Tapping a day reloads that month's schedule and that day's records. The selected month
        // is zero-based, so 1 is added for both requests.
        monthDateView.setDateClick(() -> {
            loadSchedules(communityId, monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1));
            //加入排班信息获取，重制数据
            loadAttendanceForDate(monthDateView.getmSelYear(), monthDateView.getmSelMonth() + 1, monthDateView.getmSelDay());

            updateTodayButton();
        });
    }

    /**
     * Reloads the records for the currently selected day; this runs for each PaymentEvent.
     */
    public void refreshAttendance() {
        loadAttendanceForDate(monthDateView.getmSelYear(), monthDateView.getmSelMonth() + 1, monthDateView.getmSelDay());
    }


    @Override
    public void onClick(View v) {
        // Only the appeal buttons carry a tag. For the arrows and the today button, bean is null
        // and is not used.
        SchedulingBean bean = (SchedulingBean) v.getTag();
        switch (v.getId()) {
            // 打开员工申诉
            case R.id.btn_appeal:
                // Passes the zero-based selected month, as getDayOfWeek expects.
                int dayOfWeek = getDayOfWeek(monthDateView.getmSelYear(), monthDateView.getmSelMonth(), monthDateView.getmSelDay());
                if (dayOfWeek == 1) {
                    weekdayName = getString(R.string.sunday);
                } else if (dayOfWeek == 2) {
                    weekdayName = getString(R.string.monday);
                } else if (dayOfWeek == 3) {
                    weekdayName = getString(R.string.tuesday);
                } else if (dayOfWeek == 4) {
                    weekdayName = getString(R.string.wednesday);
                } else if (dayOfWeek == 5) {
                    weekdayName = getString(R.string.thursday);
                } else if (dayOfWeek == 6) {
                    weekdayName = getString(R.string.friday);
                } else if (dayOfWeek == 7) {
                    weekdayName = getString(R.string.saturday);
                }

                // The title is year, year label, 1-based month, month label, day, day label, three
                // spaces, weekday. E.g. a selection of 2024, month index 2, day 7 gives 2024, the
                // label, 3, the label, 7, the label, then the weekday name.
                appealTitle = monthDateView.getmSelYear() + getString(R.string.year) + (monthDateView.getmSelMonth() + 1) + getString(R.string.month) + monthDateView.getmSelDay() + getString(R.string.day) + "   " + weekdayName;
                // The appeal screen gets the title, the community id and this row's execRecodeId.
                AppealFragment.start(getActivity(), appealTitle, communityId, bean.execRecodeId);
                break;
            // 查看申诉
            case R.id.btn_appeal_see:
                AppealSeeFragment.start(getActivity(), bean.complainId);
                break;
            // 左箭头 上一个月
            case R.id.iv_left:
                // Both flags are cleared so that they reflect only the new month once its schedule
                // arrives.
                AppPreferences.setCalendarNormalShow(getContext(), false);
                AppPreferences.setCalendarAbnormalShow(getContext(), false);
                // getmSelMonth()+1-1 is the previous month as a 1-based number. January (0) gives
                // 0, which wraps to December of the year before; March (2) gives 2, which is
                // February.
                if (monthDateView.getmSelMonth() + 1 - 1 == 0) {
                    // The requests reuse the selected day of month unchanged.
                    loadAttendanceForDate(monthDateView.getmSelYear() - 1, 12, monthDateView.getmSelDay());
                    //加入排班信息获取，重制数据
                    String time = monthDateView.getmSelYear() - 1 + "-" + 12;
                    loadSchedules(communityId, time);
                } else {
                    loadAttendanceForDate(monthDateView.getmSelYear(), monthDateView.getmSelMonth() + 1 - 1, monthDateView.getmSelDay());
                    //加入排班信息获取，重制数据
                    String time = monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1 - 1);
                    loadSchedules(communityId, time);
                }
                // The view moves only after both requests were built from its old selection;
                // updateTodayButton then checks the new selection.
                monthDateView.previousMonth();
                updateTodayButton();

                break;
            // 右箭头 下一个月
            case R.id.iv_right:
                AppPreferences.setCalendarNormalShow(getContext(), false);
                AppPreferences.setCalendarAbnormalShow(getContext(), false);
                // getmSelMonth()+1+1 is the next month as a 1-based number. December (11) gives
                // 13, which wraps to January of the next year.
                if (monthDateView.getmSelMonth() + 1 + 1 == 13) {
                    loadAttendanceForDate(monthDateView.getmSelYear() + 1, 1, monthDateView.getmSelDay());
                    //加入排班信息获取，重制数据
                    String time = monthDateView.getmSelYear() + 1 + "-" + 1;
                    loadSchedules(communityId, time);
                } else {
                    loadAttendanceForDate(monthDateView.getmSelYear(), monthDateView.getmSelMonth() + 1 + 1, monthDateView.getmSelDay());
                    //加入排班信息获取，重制数据
                    String time = monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1 + 1);
                    loadSchedules(communityId, time);
                }
                monthDateView.nextMonth();
                updateTodayButton();

                break;
            // 今天
            case R.id.tv_today:
                //加入排班信息获取，重制数据
                loadSchedules(communityId, mYear + "-" + (mMonth + 1));
                // Jumps the calendar back to today. Unlike the arrows, this path does not clear
                // the preference flags.
                monthDateView.setTodayToView();
                // 当前时间打卡
                loadAttendanceForDate(mYear, mMonth + 1, currentDay);
                // The button is hidden directly here instead of through updateTodayButton.
                mToday.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the header and the list are wired up in
        // initViews, which runs from onViewCreated.
        return inflater.inflate(R.layout.fragment_attendance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The PaymentEvent subscription is made before initViews, and each event reloads the
        // selected day.
        subscribeEvent(PaymentEvent.class, event -> refreshAttendance());
        initViews(view);

    }
}
