/*
 * Builds a horizontal strip with a period label and one hour block per time in the chosen period:
 * morning, afternoon or evening, six hours each. The constructor inflates the layout, reads the
 * period index and clickability from XML attributes, then creates the blocks from fresh
 * TimeSlotBean entries, and it needs that order. Later, setTimeList copies half-hour states from a
 * caller's list onto the existing blocks by position.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.lock.service.been.TimeSlotBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间段选择界面
 */
public class ChooseTimeViewItem extends LinearLayout{
    private TextView typeLabel; // 时间段类型
    private LinearLayout pointLayout; // 小时布局

    /**
     * Initial value only. Periods 0–2 replace it with their own label when the blocks are built.
     */
    private String periodText = "上午";// 时间段类型 AM/PM

    /**
     * 0 is morning, 1 afternoon, 2 evening. Any other value leaves the default list empty, so no
     * blocks are added and the label keeps its initial text.
     */
    private int periodIndex = 0; // 时间段类型标记
    private boolean clickable;

    private List<TimeSlotBean> timeList = new ArrayList<>();

    private String[] morningTimes = new String[]{"7:00","8:00","9:00","10:00","11:00","12:00"};
    private String[] afternoonTimes = new String[]{"13:00","14:00","15:00","16:00","17:00","18:00"};
    /**
     * Overlaps the afternoon list at 17:00 and 18:00.
     */
    private String[] eveningTimes = new String[]{"17:00","18:00","19:00","20:00","21:00","22:00"};

    public ChooseTimeViewItem(Context context) {
        this(context,null);
    }

    public ChooseTimeViewItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChooseTimeViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must exist before rebuildTimeBlocks writes the label and adds blocks. The
        // attributes must be read first because they set the period and clickability that it uses.
        initViews(context);
        readAttributes(context,attrs);
        rebuildTimeBlocks();
    }

    private void rebuildTimeBlocks() {
        switch (periodIndex){
            case 0:
                periodText = "AM";
                // Cleared before refilling so only the six times of the chosen period remain.
                timeList.clear();
                for (int i = 0; i < morningTimes.length; i++) {
                    TimeSlotBean bean = new TimeSlotBean();
                    bean.setTime(morningTimes[i]);
                    timeList.add(bean);
                }
                break;
            case 1:
                periodText = "PM";
                timeList.clear();
                for (int i = 0; i < afternoonTimes.length; i++) {
                    TimeSlotBean bean = new TimeSlotBean();
                    bean.setTime(afternoonTimes[i]);
                    timeList.add(bean);

                }
                break;
            case 2:
                timeList.clear();
                periodText = "晚上";
                for (int i = 0; i < eveningTimes.length; i++) {
                    TimeSlotBean bean = new TimeSlotBean();
                    bean.setTime(eveningTimes[i]);
                    timeList.add(bean);

                }
                break;
        }
        typeLabel.setText(periodText);

        for (int i = 0; i < timeList.size(); i++) {
            TimeSlotBean bean = timeList.get(i);
            // Each block is inflated without a parent and then added with weight 1, so the six
            // blocks share the row's width equally.
            HourLinearLayout hourLayout = (HourLinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.choose_time_hour_layout,null);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
            hourLayout.setTime(bean.getTime());
            // The bean's two half-hour checked flags are handed to the block as its past-time
            // flags. The fresh beans built here carry their default values.
            hourLayout.setIsPastTime(bean.isFirstHalfHourChecked(), bean.isLastHalfHourChecked());
            hourLayout.setFirstHalfHourState(bean.getFirstHalfHourState());
            hourLayout.setLastHalfHourState(bean.getLastHalfHourState());
            // Clickability is fixed on each block when it is created, taken from the current
            // field.
            hourLayout.setIsClickable(clickable);
            hourLayout.setLayoutParams(params);
            pointLayout.addView(hourLayout,params);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Index 1 of the styleable array gives the period (default 0, morning) and index 0 gives
        // clickability (default false). The array is recycled once read.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.ChooseTimeViewItem);
        periodIndex = array.getInt(1, 0);
        clickable = array.getBoolean(0,false);
        array.recycle();
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_time_block_layout,this,true);
        typeLabel = findViewById(R.id.tv_time_choose_type);
        pointLayout = findViewById(R.id.ll_time_choose_point_layout);
    }

    public boolean isClickable(){
        return  clickable;

    }

    /**
     * Stores the flag only. Blocks built in the constructor keep the value they received then.
     */
    public void setIsClickable(boolean clickable){

        this.clickable = clickable;
    }

    /**
     *
     * @param timeList 值逐个赋予时间块
     */
    public void setTimeList(List<TimeSlotBean> timeList) {
        // The list is stored before the size check, so a rejected list still replaces timeList.
        this.timeList = timeList;
        int count = timeList.size();
        int childCount = pointLayout.getChildCount();
        // Each existing block needs a matching entry. With six blocks, five entries show a toast
        // and update nothing, while eight entries update blocks 0–5 and ignore the rest.
        if (count < childCount) {
            Toast.makeText(getContext(),"最少六个实体长度",Toast.LENGTH_SHORT).show();
            return;
        }
        // Updates the blocks in place by index rather than rebuilding them, so their time labels
        // stay as built.
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
                TimeSlotBean bean = this.timeList.get(i);
                HourLinearLayout hourLayout = (HourLinearLayout) pointLayout.getChildAt(i);
                hourLayout.setIsPastTime(bean.isFirstHalfHourChecked(),bean.isLastHalfHourChecked());
                hourLayout.setFirstHalfHourState(bean.getFirstHalfHourState());
                hourLayout.setLastHalfHourState(bean.getLastHalfHourState());
        }
    }
}
