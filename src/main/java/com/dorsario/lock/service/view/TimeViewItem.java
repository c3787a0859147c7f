/*
 * Draws one half-day row of twelve hour cells, each split into two half-hour cells, and keeps a
 * TimeSlotBean per hour whose half states mean 0 occupied, 1 free and 2 selected, plus a past flag
 * per half. The constructor builds the cells for AM (hours 0–11) or PM (12–23) from XML
 * attributes. setTimeStates resets every half to free and marks halves covered by meeting ranges
 * as occupied. updateTimeStates then flags past halves, and setTimeList redraws the cells.
 * setSelectedTime marks a requested range as selected, and getAvailableTimesList reports the free
 * or selected halves that are not past.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.lock.service.been.TimeSlotBean;
import com.dorsario.lock.service.been.MeetingRoomBean;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class TimeViewItem extends LinearLayout {

    private String TAG = com.dorsario.lock.service.view.TimeViewItem.class.getSimpleName();

    private TextView timeTypeText;
    private LinearLayout mView;
    private String amPm = "AM";

    /**
     * 0 builds hours 0–11 labelled AM, 1 builds hours 12–23 labelled PM.
     */
    private int timeType = 0;
    private boolean interactive;
    /**
     * One bean per hour, index-aligned with the children of timePointLayout.
     */
    private List<TimeSlotBean> timeList = new ArrayList<>();

    /**
     * Set to true once setSelectedTime marks any half as selected; nothing here resets it.
     */
    private boolean hasChanged = false;
    private LinearLayout timePointLayout;

    public TimeViewItem(Context context) {
        this(context, null);
    }

    public TimeViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Views must exist and attributes must be read first, because initTimeSlots writes to
        // timeTypeText and timePointLayout and reads timeType and interactive.
        initViews(context);
        parseAttributes(context, attrs);
        initTimeSlots();
    }

    private void initTimeSlots() {
        // Any other timeType leaves the list empty, so no cells are added and the label stays AM.
        switch (timeType) {
            case 0: {
                amPm = "AM";
                timeList.clear();
                for (int i = 0; i < 12; i++) {
                    TimeSlotBean timeSlotBean = new TimeSlotBean();
                    timeSlotBean.setTime("" + i);
                    timeList.add(timeSlotBean);
                }
                break;
            }
            case 1: {
                amPm = "PM";
                timeList.clear();
                for (int i = 12; i < 24; i++) {
                    TimeSlotBean timeSlotBean = new TimeSlotBean();
                    timeSlotBean.setTime("" + i);
                    timeList.add(timeSlotBean);
                }
                break;
            }
        }
        timeTypeText.setText(amPm);

        long currentTime = System.currentTimeMillis();
        String date = DateUtils.formatDate(currentTime, "yyyy-MM-dd");  //获取时间
        for (int i = 0; i < timeList.size(); i++) {
            TimeSlotBean time = timeList.get(i);
            // Single-digit hours are zero-padded, e.g. "9" gives today's date plus " 09:15:00". A
            // half counts as past once the current time passes its quarter mark: :15 for the first
            // half, :45 for the second.
            long firstTimeBean = DateUtils.parseDateTime(date + " " + (time.getTime().length() > 1 ? time.getTime() : "0" + time.getTime()) + ":15:00");
            long secondTimeBean = DateUtils.parseDateTime(date + " " + (time.getTime().length() > 1 ? time.getTime() : "0" + time.getTime()) + ":45:00");

            // Inflated without a parent; the weight-1 params applied when adding let the twelve
            // cells share the row width equally.
            HourLinearLayout timeLayout = (HourLinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.choose_time_hour_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            timeLayout.setTime(time.getTime());
            // This past state uses today's date and is not stored in the bean; updateTimeStates
            // stores it later for a given date.
            timeLayout.setIsPastTime(currentTime > firstTimeBean, currentTime > secondTimeBean);
            timeLayout.setFirstHalfHourState(time.getFirstHalfHourState());
            timeLayout.setLastHalfHourState(time.getLastHalfHourState());
            // Each cell copies interactive once, at creation; setIsClickable later changes only
            // the field.
            timeLayout.setIsClickable(interactive);
            timeLayout.setLayoutParams(params);
            timePointLayout.addView(timeLayout, params);
        }
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.TimeViewItem);
        // Index 1 holds the AM/PM type (default 0, AM) and index 0 the interactive flag (default
        // false).
        timeType = ta.getInt(1, 0);
        interactive = ta.getBoolean(0, false);
        ta.recycle();
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_time_block_layout, this, true);
        mView = (LinearLayout) findViewById(R.id.ll_item_time_view);
        timeTypeText = (TextView) findViewById(R.id.tv_time_choose_type);
        timePointLayout = (LinearLayout) findViewById(R.id.ll_time_choose_point_layout);
    }

    /**
     * Zero-pads the hour and appends the half's start, e.g. ("7", true) gives "07:30" and ("13",
     * false) gives "13:00".
     */
    public String formatTime(String hour, boolean isSecondHalfHour) {
        return (hour.length() > 1 ? hour : "0" + hour) + (isSecondHalfHour ? ":30" : ":00");
    }

    /**
     * 获取可用的时间列表
     */
    public List<String> getAvailableTimesList() {
        List<String> timeList = new ArrayList<>();
        for (int i = 0; i < this.timeList.size(); i++) {
            TimeSlotBean timeSlotBean = this.timeList.get(i);
            // A half is listed when it is not past and is free or selected, so hour "13" with both
            // halves free and upcoming yields "13:00" then "13:30".
            if (!timeSlotBean.isFirstHalfHourChecked() && (timeSlotBean.getFirstHalfHourState() == 1 || timeSlotBean.getFirstHalfHourState() == 2)) {
                timeList.add(formatTime(timeSlotBean.getTime(), false));
            }

            if (!timeSlotBean.isLastHalfHourChecked() && (timeSlotBean.getLastHalfHourState() == 1 || timeSlotBean.getLastHalfHourState() == 2)) {
                timeList.add(formatTime(timeSlotBean.getTime(), true));
            }
        }
        return timeList;
    }

    @Override
    public boolean isClickable() {
        return interactive;
    }

    public void updateTimeStates(String date) {
        long currentTimeStamp = System.currentTimeMillis();
        for (int i = 0; i < timeList.size(); i++) {
            // date is joined with a zero-padded hour and seconds, so it is expected in yyyy-MM-dd
            // form as initTimeSlots builds it; for an earlier day every half becomes past, for a
            // later day none does.
            long firstTimeBean = DateUtils.parseDateTime(date + " " + (timeList.get(i).getTime().length() > 1 ? timeList.get(i).getTime() : "0" + timeList.get(i).getTime()) + ":15:00");
            long secondTimeBean = DateUtils.parseDateTime(date + " " + (timeList.get(i).getTime().length() > 1 ? timeList.get(i).getTime() : "0" + timeList.get(i).getTime()) + ":45:00");
            timeList.get(i).setFirstHalfHourChecked(currentTimeStamp > firstTimeBean);
            timeList.get(i).setLastHalfHourChecked(currentTimeStamp > secondTimeBean);
        }
        // Passes the same list back so the cells are redrawn with the new past flags.
        setTimeList(timeList);
    }

    public void setIsClickable(boolean isClickable) {
        this.interactive = isClickable;
    }

    public void setSelectedTime(String timeStart, String timeEnd) {
        long currentTimeStamp = System.currentTimeMillis();
        // The pattern ends in a space so that date plus "HH:mm" forms a full "yyyy-MM-dd HH:mm"
        // string; today's date is used on both sides, so only times of day are compared.
        String date = DateUtils.formatDate(currentTimeStamp, "yyyy-MM-dd ");

        for (int i = 0; i < timeList.size(); i++) {
            TimeSlotBean timeBean = timeList.get(i);
            String firstTimeBean = formatTime(timeBean.getTime(), false);
            String secondTimeBean = formatTime(timeBean.getTime(), true);
            // Past halves are skipped and keep whatever state they already had.
            if (!timeBean.isFirstHalfHourChecked()) {
                // A half is tested by its start time, e.g. "09:30" for the second half of hour 9,
                // against timeStart and timeEnd given as HH:mm.
                if (DateUtils.isInRange(date + firstTimeBean, date + timeStart, date + timeEnd, "yyyy-MM-dd HH:mm")) {
                    if (timeList.get(i).getFirstHalfHourState() == 0) {
                        // An occupied half inside the range stops the whole update. Halves handled
                        // before it keep their new state and are redrawn.
                        Toast.makeText(getContext(), "时间不能间断", Toast.LENGTH_SHORT).show();
                        setTimeList(timeList);
                        return;
                    } else {
                        timeList.get(i).setFirstHalfHourState(2);
                        hasChanged = true;
                    }
                } else {
                    // A previously selected half outside the new range goes back to free, so a
                    // completed call replaces the earlier selection rather than adding to it.
                    if (timeList.get(i).getFirstHalfHourState() == 2) {
                        timeList.get(i).setFirstHalfHourState(1);
                    }
                }
            }

            if (!timeBean.isLastHalfHourChecked()) {
                if (DateUtils.isInRange(date + secondTimeBean, date + timeStart, date + timeEnd, "yyyy-MM-dd HH:mm")) {
                    if (timeList.get(i).getLastHalfHourState() == 0) {
                        Toast.makeText(getContext(), "时间不能间断", Toast.LENGTH_SHORT).show();
                        setTimeList(timeList);
                        return;
                    } else {
                        timeList.get(i).setLastHalfHourState(2);
                        hasChanged = true;
                    }
                } else {
                    if (timeList.get(i).getLastHalfHourState() == 2) {
                        timeList.get(i).setLastHalfHourState(1);
                    }
                }
            }
        }
        setTimeList(timeList);
    }

    /**
     * 设置可用的时间段
     */
    public void setTimeList(List<TimeSlotBean> timeList) {
        // The list is stored before the length check, so a shorter list still replaces the field
        // even though no cell is redrawn.
        this.timeList = timeList;

        /**
         * 根据timeList刷新布局
         */
        if (this.timeList.size() < timePointLayout.getChildCount()) {
            Toast.makeText(getContext(), "最少六个实体长度", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first getChildCount beans are drawn; any extra beans are kept but not shown.
        for (int i = 0; i < this.timePointLayout.getChildCount(); i++) {
            TimeSlotBean time = this.timeList.get(i);
            HourLinearLayout timeLayout = (HourLinearLayout) this.timePointLayout.getChildAt(i);
            timeLayout.setFirstHalfHourState(time.getFirstHalfHourState());
            timeLayout.setLastHalfHourState(time.getLastHalfHourState());
            // Here the past look comes from the stored checked flags rather than from the current
            // time.
            timeLayout.setIsPastTime(time.isFirstHalfHourChecked(), time.isLastHalfHourChecked());
        }
    }

    public void setTimeStates(List<MeetingRoomBean.MeetingTimeListBean> timePoistsArray, String date) {
        // Both branches first set every half to free, which also clears any earlier selection.
        if (timePoistsArray.size() > 0) {
            for (int j = 0; j < timeList.size(); j++) {
                timeList.get(j).setFirstHalfHourState(1);
                timeList.get(j).setLastHalfHourState(1);
            }
            for (MeetingRoomBean.MeetingTimeListBean range : timePoistsArray) {
                // Range times are taken as epoch seconds and turned into milliseconds by appending
                // three zeros as text, i.e. multiplying by 1000.
                long timePointStart = new Long(range.getStartTime() + "000");  //获取时间戳
                long timePointEnd = new Long(range.getEndTime() + "000");
                for (int j = 0; j < timeList.size(); j++) {
                    TimeSlotBean time = timeList.get(j);
                    // Occupancy is tested at each half's start (:00 and :30), while past state
                    // uses :15 and :45.
                    long firstTimeBean = DateUtils.parseDateTime(date + " " + (time.getTime().length() > 1 ? time.getTime() : "0" + time.getTime()) + ":00:00");
                    long secondTimeBean = DateUtils.parseDateTime(date + " " + (time.getTime().length() > 1 ? time.getTime() : "0" + time.getTime()) + ":30:00");

                    // Ranges are applied in turn and only ever set halves to 0, so overlapping
                    // ranges simply combine.
                    if (DateUtils.isBetween(firstTimeBean, timePointStart, timePointEnd)) { //某个时间段是否在占用时间段内
                        timeList.get(j).setFirstHalfHourState(0);
                    }

                    if (DateUtils.isBetween(secondTimeBean, timePointStart, timePointEnd)) { //某个时间段是否在占用时间段内
                        timeList.get(j).setLastHalfHourState(0);
                    }
                }
            }
        } else {
            for (int j = 0; j < timeList.size(); j++) {
                timeList.get(j).setFirstHalfHourState(1);
                timeList.get(j).setLastHalfHourState(1);
            }
        }

        // Flags past halves for the same date, then redraws the cells.
        updateTimeStates(date);
    }
}
