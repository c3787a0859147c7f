/*
 * Draws one day cell of the month grid: the date text, a dot, and two side views, leftView and
 * rightView, whose colours form a band across a chosen range. bindDay sends padding cells, days
 * within the startCalendar to endCalendar bounds, and days outside them down separate paths.
 * startDay and endDay are the adapter's shared selection and are read at every bind. Range
 * membership is decided by comparing listPosition values. Each path sets the views it shows, since
 * RecyclerView reuses a holder for other dates.
 */
package com.dorsario.component.calendar.monthView;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorsario.component.R;

import java.util.Calendar;
import java.util.Date;

public class DayViewHolder extends RecyclerView.ViewHolder{

    TextView date;
    View dot;
    View leftView;
    View rightView;

    /**
     * Midnight of selectedTime, reset on each bind.
     */
    Calendar selectedCalendar;//当前选中时间
    /**
     * Its time fields are zeroed once in the constructor and never set later, so it always holds
     * midnight of the bound date.
     */
    Calendar cellCalendar;//日视图
    Calendar startCalendar;//开始时间
    Calendar endCalendar;//结束时间

    DayTimeEntity startDay;//选中的开始时间
    DayTimeEntity endDay;//选中的结束时间
    long selectedTime;

    /**
     * Calendars and selection objects are stored by reference, so changes made elsewhere show at
     * the next bind.
     */
    public DayViewHolder(View view,Calendar startCalendar,Calendar endCalendar,DayTimeEntity day1,DayTimeEntity day2,long selectedTime) {
        super(view);
        leftView = view.findViewById(R.id.left_view);
        rightView = view.findViewById(R.id.right_view);
        date = (TextView) view.findViewById(R.id.date);
        dot = view.findViewById(R.id.dot);
        selectedCalendar = Calendar.getInstance();
        cellCalendar = Calendar.getInstance();
        clearTimeFields(selectedCalendar);
        clearTimeFields(cellCalendar);
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        this.startDay = day1;
        this.endDay = day2;
        this.selectedTime = selectedTime;
    }
    /**
     * 使用指定数据显示日期信息
     * @param entity
     */
    public void bindDay(DayTimeEntity entity){
        cellCalendar.set(Calendar.YEAR, entity.year);
        cellCalendar.set(Calendar.MONTH, entity.month);
        cellCalendar.set(Calendar.DATE, entity.day);
        // Both calendars must be at midnight for the equality checks in the bind paths.
        setSelectedDate(selectedTime);
        if(entity.day == 0){
            bindEmptyDay(entity);
        }else if(cellCalendar.getTimeInMillis() >= startCalendar.getTimeInMillis() && cellCalendar.getTimeInMillis() <= endCalendar.getTimeInMillis()){
            bindSelectableDay(entity);
        }else{
            bindDisabledDay(entity);
        }
    }

    public void setSelectedDate(long timeInMillis) {
        Date time = new Date(timeInMillis);
        selectedCalendar.setTime(time);
        clearTimeFields(selectedCalendar);
    }

    /**
     * Leaves the cell blank and unclickable, with no dot or background; used for padding cells.
     */
    private void clearView() {
        date.setText("");
        dot.setVisibility(View.GONE);
        itemView.setEnabled(false);
        date.setBackgroundColor(Color.TRANSPARENT);
    }

    private void bindEmptyDay(DayTimeEntity entity){
        clearView();
        // isBetween needs both ends set. isSame is true when they are different days.
        // isBetweenDate tests whether this padding cell's listPosition lies strictly between them.
        boolean isBetween = (startDay.day==0||endDay.day == 0) ? false : true;//时间段是否有效
        boolean isSame = (startDay.year == endDay.year&&startDay.month==endDay.month&&startDay.day==endDay.day) ? false : true;//开始时间与结束时间不是同一天
        boolean isBetweenDate = entity.listPosition>startDay.listPosition&&entity.listPosition<endDay.listPosition;//是否在选择区间之内
        // A blank inside the range takes the band colour on both sides, so the band continues
        // across padding: start 13 and end 40 tint a blank at 38.
        if(isBetween&&isSame&&isBetweenDate){
            rightView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.day_mode_backround_1a1482f0));
            leftView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.day_mode_backround_1a1482f0));
        }else {
            rightView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.day_mode_background_color));
            leftView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.day_mode_background_color));
        }
    }

    private void bindSelectableDay(DayTimeEntity entity){
        // Only this path enables the cell; isSelected marks the selectedTime day.
        itemView.setEnabled(true);
        if(cellCalendar.getTimeInMillis() == selectedCalendar.getTimeInMillis()){
            bindDayWithRange(entity, true);

        }else{
            bindDayWithRange(entity, false);
        }
    }


    /**
     * With no end chosen, the cell gets plain or selected styling. One end, or two equal ends,
     * circles only that day. Two different ends draw the band.
     */
    private void bindDayWithRange(DayTimeEntity entity, boolean isSelected){
        boolean hasNoDay = (startDay.day==0&&endDay.day == 0);//未选择开始时间与结束时间
        if(hasNoDay){
            bindDayState(entity, isSelected);
            return;
        }

        boolean isSame = (startDay.year == endDay.year&&startDay.month==endDay.month&&startDay.day==endDay.day) ? true : false;//如果开始时间与结束时间相同
        boolean hasStart = (startDay.day==0) ? false : true;//有开始时间
        boolean hasEnd = (endDay.day==0) ? false : true;//有结束时间

        if(isSame){
            applyDayStyle(entity, startDay, isSelected);

        } else if(hasStart && !hasEnd){
            applyDayStyle(entity, startDay, isSelected);

        } else if(!hasStart && hasEnd){
            applyDayStyle(entity, endDay, isSelected);

        }else if(hasStart && hasEnd){
            date.setText(CalendarUtils.formatDay(entity.day));
            bindRangeStyle(entity, isSelected);

        }
    }

    /**
     * Sets both side views to the base colour first, so a band must be painted after this call, as
     * bindRangeStyle does. The cell that equals anchor by year, month and day gets the circle.
     * Other cells get a transparent background, and the dot is always hidden.
     */
    private void applyDayStyle(DayTimeEntity entity, DayTimeEntity anchor, boolean inRange){
        int textColor = ContextCompat.getColor(itemView.getContext(), R.color.day_mode_background_color);
        leftView.setBackgroundColor(textColor);
        rightView.setBackgroundColor(textColor);
        date.setText(CalendarUtils.formatDay(entity.day));
        boolean isOnAnchor = (anchor.year == entity.year&&anchor.month==entity.month&&anchor.day==entity.day) ? true : false;
        if (isOnAnchor){
            date.setBackgroundResource(R.drawable.global_drawable_circle_select);
            date.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.day_mode_background_color));
            dot.setVisibility(View.GONE);
        }else {
            if (inRange){
                date.setBackgroundColor(Color.TRANSPARENT);
                int selectedTextColor = ContextCompat.getColor(itemView.getContext(), R.color.day_mode_background_color);
                date.setTextColor(selectedTextColor);
                dot.setVisibility(View.GONE);
            }else {
                int unselectedTextColor = ContextCompat.getColor(itemView.getContext(), R.color.day_mode_background_color);
                date.setTextColor(unselectedTextColor);
                date.setBackgroundColor(Color.TRANSPARENT);
                dot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks, in order: the start cell is circled with the band on its right, cells strictly
     * between are banded on both sides, and the end cell is circled with the band on its left.
     * Anything else is plain. Each test requires the listPosition it uses to be non-negative. With
     * start 13 and end 16, cells 14 and 15 are fully banded.
     */
    private void bindRangeStyle(DayTimeEntity entity, boolean inRange){
        if (startDay.listPosition>=0&&startDay.listPosition == entity.listPosition){
            applyDayStyle(entity, startDay, inRange);
            rightView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.day_mode_backround_1a1482f0));
            leftView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.day_mode_background_color));
        }else if (startDay.listPosition>=0&&endDay.listPosition>=0&&entity.listPosition>startDay.listPosition&&entity.listPosition<endDay.listPosition){
            applyDayStyle(entity, startDay, inRange);
            rightView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.day_mode_backround_1a1482f0));
            leftView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.day_mode_backround_1a1482f0));
            date.setBackgroundColor(Color.TRANSPARENT);
        }else if (endDay.listPosition>=0&&endDay.listPosition == entity.listPosition){
            applyDayStyle(entity, endDay, inRange);
            leftView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.day_mode_backround_1a1482f0));
            rightView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.day_mode_background_color));
        }else {
            applyDayStyle(entity, startDay, inRange);
        }
    }

    /**
     * With no range, the selectedTime day gets the circle and both side views take the base
     * colour, clearing any band left by a previous date.
     */
    private void bindDayState(DayTimeEntity entity, boolean isSelected) {
        int textColor;
        if(isSelected){
            textColor = ContextCompat.getColor(itemView.getContext(), R.color.day_mode_background_color);
            date.setBackgroundResource(R.drawable.global_drawable_circle_select);
            dot.setVisibility(View.GONE);
            dot.setBackgroundResource(R.drawable.global_drawable_circle_select);
        }else{
            dot.setVisibility(View.GONE);
            date.setBackgroundColor(Color.TRANSPARENT);
            textColor = ContextCompat.getColor(itemView.getContext(), R.color.day_mode_background_color);
        }
        date.setText(CalendarUtils.formatDay(entity.day));
        date.setTextColor(textColor);
        leftView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.day_mode_background_color));
        rightView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.day_mode_background_color));
    }
    /**
     * 绘制不可选择的日期
     * @param entity
     */
    private void bindDisabledDay(DayTimeEntity entity){
        // The cell is dimmed and unclickable; the selectedTime day shows a gray dot instead of the
        // circle.
        itemView.setEnabled(false);
        leftView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.day_mode_background_color));
        rightView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.day_mode_background_color));
        int textColor = ContextCompat.getColor(itemView.getContext(), R.color.common_white_alpha_60);
        date.setTextColor(textColor);
        date.setBackgroundColor(Color.TRANSPARENT);
        if(cellCalendar.getTimeInMillis() == selectedCalendar.getTimeInMillis()){
            date.setText(CalendarUtils.formatDay(entity.day));
            dot.setVisibility(View.VISIBLE);
            dot.setBackgroundResource(R.drawable.global_drawable_circle_gray);
        }else{
            date.setText(CalendarUtils.formatDay(entity.day));
            dot.setVisibility(View.GONE);
        }
    }


    /**
     * Zeroing the time lets millisecond comparisons compare whole days.
     */
    private void clearTimeFields(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
