/*
 * Click handler for one day in the month grid that rewrites the start and end selection entities
 * in place. setData must supply the day before a click, or the click throws. Single mode posts a
 * DayTimeEvent and makes both ends that day. Range mode picks a branch from which ends are empty
 * (day 0) and compares dates at midnight. After any change, the adapter is redrawn and its
 * listener is told.
 */
package com.dorsario.component.calendar.monthView;

import android.view.View;

import app.event.EventBus;

import java.util.Calendar;

public class DayClickHandler implements View.OnClickListener {
    private DayTimeEntity clickedEntity;
    /**
     * Held by reference and changed field by field, so callers see every update through the
     * objects they passed in.
     */
    private DayTimeEntity startSelection, endSelection;
    private int selectType;
    private CalendarAdapter adapter;

    public DayClickHandler(int selectType, DayTimeEntity start, DayTimeEntity end, CalendarAdapter adapter) {
        this.selectType = selectType;
        this.startSelection = start;
        this.endSelection = end;
        this.adapter = adapter;
    }

    public void setData(DayTimeEntity entity) {
        clickedEntity = entity;
    }

    @Override
    public void onClick(View v) {
        if (clickedEntity != null) {
            if (selectType == 1) {  //单选
                selectSingle(clickedEntity);
            } else if (selectType == 2) { //多选
                selectRange(clickedEntity);
            }

            //判断适配器先
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (adapter.listener != null) {
                adapter.listener.onSelectionChanged();
            }
        } else {
            throw new IllegalStateException("数据源是不能为空的");
        }
    }

    private void selectRange(DayTimeEntity entity) {
        // Both calendars start at the current moment. The time is cleared first and only the date
        // fields are set afterwards, so two clicks on the same day give equal millis. endCal
        // serves as scratch space for whichever end is being compared.
        Calendar entityCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        entityCal.set(Calendar.HOUR_OF_DAY, 0);
        endCal.set(Calendar.HOUR_OF_DAY, 0);
        entityCal.set(Calendar.MINUTE, 0);
        endCal.set(Calendar.MINUTE, 0);
        entityCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.SECOND, 0);
        entityCal.set(Calendar.MILLISECOND, 0);
        endCal.set(Calendar.MILLISECOND, 0);

        entityCal.set(Calendar.YEAR, entity.year);
        entityCal.set(Calendar.MONTH, entity.month);
        entityCal.set(Calendar.DAY_OF_MONTH, entity.day);
        // Cases by which ends hold a day: end only means compare with the end; neither means set a
        // new start; start only means compare with the start; both means restart at the clicked
        // day.
        if (endSelection.day != 0 && startSelection.day == 0) {
            resolveAgainstEnd(entity, entityCal, endCal);
        } else if (startSelection.day == 0 && endSelection.day == 0) {
            setStartAndClearEnd(entity);
        } else if (startSelection.day != 0 && endSelection.day == 0) {
            resolveAgainstStart(entity, entityCal, endCal);
        } else if (startSelection.day != 0 && endSelection.day != 0) {
            setStartOnly(entity);
        }
    }

    /**
     * 设置开始的日期
     */
    private void setStartAndClearEnd(DayTimeEntity entity) {
        // End keeps its year and month. Clearing its day to 0 is what marks it empty for
        // selectRange.
        startSelection.year = entity.year;
        startSelection.month = entity.month;
        startSelection.day = entity.day;
        startSelection.monthPosition = entity.monthPosition;
        startSelection.listPosition = entity.listPosition;
        //清空掉后面的日期
        endSelection.day = 0;
        endSelection.monthPosition = -1;
        endSelection.listPosition = -1;
    }

    /**
     * 设置开始的日期
     */
    private void setStartOnly(DayTimeEntity entity) {
        // Unlike setStartAndClearEnd, this leaves the end's monthPosition as it was.
        startSelection.year = entity.year;
        startSelection.month = entity.month;
        startSelection.day = entity.day;
        startSelection.monthPosition = entity.monthPosition;
        startSelection.listPosition = entity.listPosition;
        //清空掉后面的日期的position
        endSelection.day = 0;
        endSelection.listPosition = -1;
    }

    /**
     * 与开始的日期比较:晚于开始设置为结束的日期,等于开始则开始和结束都为当前日期,早于开始则设置为开始的日期并清空结束的日期
     */
    private void resolveAgainstStart(DayTimeEntity entity, Calendar entityCal, Calendar endCal) {
        // endCal holds the start date here. Example with the start on the 10th: clicking the 15th
        // sets the end to the 15th, clicking the 10th makes both ends the 10th, and clicking the
        // 5th moves the start to the 5th and empties the end.
        endCal.set(Calendar.YEAR, startSelection.year);
        endCal.set(Calendar.MONTH, startSelection.month);
        endCal.set(Calendar.DAY_OF_MONTH, startSelection.day);
        if (entityCal.getTimeInMillis() > endCal.getTimeInMillis()) {
            //当前的日期设置为结束的日期
            endSelection.year = entity.year;
            endSelection.month = entity.month;
            endSelection.monthPosition = entity.monthPosition;
            endSelection.day = entity.day;
            endSelection.listPosition = entity.listPosition;
        } else if (entityCal.getTimeInMillis() == endCal.getTimeInMillis()) {
            //当天的时间选中,结束的日期就等于开始的日期
            endSelection.day = entity.day;
            endSelection.listPosition = entity.listPosition;
            endSelection.monthPosition = entity.monthPosition;
            endSelection.year = entity.year;
            endSelection.month = entity.month;
            startSelection.year = entity.year;
            startSelection.month = entity.month;
            startSelection.monthPosition = entity.monthPosition;
            startSelection.day = entity.day;
            startSelection.listPosition = entity.listPosition;
        } else {
            startSelection.year = entity.year;
            startSelection.month = entity.month;
            startSelection.monthPosition = entity.monthPosition;
            startSelection.day = entity.day;
            startSelection.listPosition = entity.listPosition;
            endSelection.day = 0;
            endSelection.monthPosition = -1;
            endSelection.listPosition = -1;
        }
    }

    /**
     * 1.把当前日期设置为开始的日期
     * 2.如果当前的日期>结束的日期，把当前的日期设置给开始的日期，重置结束的
     * 3.如果等于结束的日期，把结束的日期等于开始日期，开始日期也设置为当前的日期
     */
    private void resolveAgainstEnd(DayTimeEntity entity, Calendar entityCal, Calendar endCal) {
        // endCal holds the end date here. Example with the end on the 20th: clicking the 25th sets
        // the start to the 25th and empties the end, clicking the 20th makes both ends the 20th,
        // and clicking the 12th sets the start to the 12th, giving the range 12th to 20th.
        endCal.set(Calendar.YEAR, endSelection.year);
        endCal.set(Calendar.MONTH, endSelection.month);
        endCal.set(Calendar.DAY_OF_MONTH, endSelection.day);
        if (entityCal.getTimeInMillis() > endCal.getTimeInMillis()) {  //把当前的设置给开始的
            startSelection.year = entity.year;
            startSelection.month = entity.month;
            startSelection.monthPosition = entity.monthPosition;
            startSelection.day = entity.day;
            startSelection.listPosition = entity.listPosition;
            //结束的就重置
            endSelection.monthPosition = -1;
            endSelection.day = 0;
            endSelection.listPosition = -1;
        } else if (entityCal.getTimeInMillis() == endCal.getTimeInMillis()) {
            //当天的时间选中,结束的日期就等于开始的日期
            startSelection.year = startSelection.year = entity.year;
            startSelection.month = entity.month;
            startSelection.monthPosition = entity.monthPosition;
            startSelection.day = entity.day;
            startSelection.listPosition = entity.listPosition;
            endSelection.year = entity.year;
            endSelection.month = entity.month;
            endSelection.monthPosition = entity.monthPosition;
            endSelection.day = entity.day;
            endSelection.listPosition = entity.listPosition;
        } else {
            startSelection.year = entity.year;
            startSelection.month = entity.month;
            startSelection.monthPosition = entity.monthPosition;
            startSelection.day = entity.day;
            startSelection.listPosition = entity.listPosition;
        }
    }

    /**
     * 选中单日的日期
     */
    private void selectSingle(DayTimeEntity entity) {
        // Posts the clicked entity itself as a DayTimeEvent, the event type CalendarSelectView
        // subscribes to while attached.
        EventBus.getDefault().post(new DayTimeEvent(entity));
        /*同步设置开始和结束*/
        startSelection.year = entity.year;
        endSelection.year = entity.year;
        startSelection.month = entity.month;
        endSelection.month = entity.month;
        startSelection.day = entity.day;
        startSelection.monthPosition = entity.monthPosition;
        endSelection.monthPosition = entity.monthPosition;

        endSelection.day = entity.day;
        startSelection.listPosition = entity.listPosition;
        endSelection.listPosition = entity.listPosition;
    }
}
