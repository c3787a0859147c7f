/*
 * Draws one month as a 7-column grid of day numbers. The selected day gets a ring, overtime days
 * get a stroke ring, and normal and abnormal days get filled dots; each list holds day-of-month
 * numbers. onDraw recomputes cell sizes from the view size, records the day in each cell in
 * dayGrid, and writes the year, month and day into two optional TextViews. A tap is mapped to a
 * cell and then to a day through that grid, so it relies on an earlier draw. previousMonth,
 * nextMonth and setTodayToView change the selected date and redraw, while the listener hears only
 * of taps.
 */
package com.dorsario.lock.community.attcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.community.common.util.CalendarUtils;
import app.ui.helper.DensityUtil;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MonthDateView extends View {
    private OnDateClickListener dateClickListener;

    public void setDateClick(OnDateClickListener mDateClick) {
        this.dateClickListener = mDateClick;
    }

    public interface OnDateClickListener {
        void onDateSelected();
    }

    /**
     * Starts with today selected. The today fields are kept unchanged afterwards for
     * setTodayToView.
     */
    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        mPaint = new Paint();
        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH);
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        setSelectedDate(todayYear, todayMonth, todayDay);
        yearSuffix = getResources().getString(R.string.empty_year);
        monthNames = getResources().getStringArray(R.array.month_simple);
        daySuffix = getResources().getString(R.string.empty_day);
    }

    /**
     * Shared by every instance. onDraw clears it and then writes the cells of the month being
     * drawn, so other cells hold 0.
     */
    private static final int[][] DAY_GRID_SIZES = new int[6][7];

    /**
     * Field initializers run after super(), so getContext is available here. The sizes are dp
     * values converted to pixels.
     */
    float dayTextSize = DensityUtil.dip2px(getContext(), 16);
    float dotRadius = DensityUtil.dip2px(getContext(), 12);
    float selectRadius = DensityUtil.dip2px(getContext(), 15);

    private int circleColor = Color.parseColor("#3073F8");
    private int weekendColor = Color.parseColor("#8e8e8e");
    private int dayColor = Color.parseColor("#333333");
    private int defaultColor = Color.parseColor("#ffffff");
    private int abnormalColor = Color.parseColor("#fc7559");
    private int overtimeColor = Color.parseColor("#b0c600");

    private int cellHeight;
    private int cellWidth;
    private Context mContext;
    private Paint mPaint;
    private int selYear, selMonth, selDay;
    private int downX = 0;
    private int downY = 0;
    private int todayYear, todayMonth, todayDay;

    private void setSelectedDate(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
    }

    private void selectCell(int x, int y) {
        // The cell indices are clamped to the last row and column, so touches in the leftover
        // pixels from integer division still land in the grid. A blank cell holds 0, which becomes
        // the selected day, and year and month stay unchanged.
        int row = Math.min(y / cellHeight, dayGrid.length - 1);
        int col = Math.min(x / cellWidth, dayGrid[0].length - 1);
        setSelectedDate(selYear, selMonth, dayGrid[row][col]);
        invalidate();
        if (dateClickListener != null) {
            dateClickListener.onDateSelected();
        }
    }

    private TextView titleView;
    private TextView mDate;
    private List<Integer> abnormalList;
    private List<Integer> normalList;
    private List<Integer> overtimeList;
    private int[][] dayGrid;
    private int mCurrentColor = Color.parseColor("#fc7559");

    /**
     * Draws only when date is listed and does nothing for a null or empty list. Afterwards the
     * paint is reset to defaultColor so the day number drawn next stands out on the dot.
     */
    private void drawAbnormalMark(int row, int col, int date, Canvas mCanvas) {
        if (abnormalList != null && abnormalList.size() > 0) {
            if (!abnormalList.contains(date)) {
                return;
            }
            mPaint.setColor(abnormalColor);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mCanvas.drawCircle(col * cellWidth + cellWidth / 2, row * cellHeight + cellHeight / 2, dotRadius, mPaint);
            mPaint.setColor(defaultColor);
        }
    }

    /**
     * Works like drawAbnormalMark but uses circleColor. When a day is in both lists, the abnormal
     * dot is drawn over this one.
     */
    private void drawNormalMark(int row, int col, int date, Canvas mCanvas) {
        if (normalList != null && normalList.size() > 0) {
            if (!normalList.contains(date)) {
                return;
            }
            mPaint.setColor(circleColor);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mCanvas.drawCircle(col * cellWidth + cellWidth / 2, row * cellHeight + cellHeight / 2, dotRadius, mPaint);
            mPaint.setColor(defaultColor);
        }
    }

    /**
     * Leaves the paint in STROKE style with overtimeColor, so onDraw resets the style and chooses
     * the text color right after this call.
     */
    private void drawOvertimeMark(int row, int col, int date, Canvas mCanvas) {
        if (overtimeList != null && overtimeList.size() > 0) {
            if (overtimeList.contains(date)) {
                mPaint.setColor(overtimeColor);
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.STROKE);
                mCanvas.drawCircle(col * cellWidth + cellWidth / 2, row * cellHeight + cellHeight / 2, dotRadius, mPaint);
            }
        }

    }

    private String[] monthNames;
    private String yearSuffix;
    private String daySuffix;

    public void setCellSize(int columns, int rows) {
        // Integer division, so any remainder of the width or height lies outside every cell.
        cellWidth = getWidth() / columns;
        cellHeight = getHeight() / rows;
    }

    public int getmSelDay() {
        return selDay;
    }

    public int getmSelMonth() {
        return selMonth;
    }

    public int getmSelYear() {
        return selYear;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Day 1 goes to column startDay - 1 (see k below). A sixth row is needed only when day 1
        // falls in the last two columns. For example, with startDay 6 and 31 days the last k is 30
        // + 5 = 35, which is row 5. With startDay 5 the last k is 34, which is row 4.
        int startDay = CalendarUtils.getFirstDayOfWeek(selYear, selMonth);
        //这种6*7的日历模式只适用于特定的 月 份
        if (startDay == 6 || startDay == 7) {
            setCellSize(7, 6);
        } else {
            setCellSize(7, 5);
        }
        // The shared array is cleared first so days from a previously drawn month do not remain in
        // blank cells.
        dayGrid = DAY_GRID_SIZES;
        for (int[] gridRow : dayGrid) {
            Arrays.fill(gridRow, 0);
        }
        mPaint.setTextSize(dayTextSize);
        int monthNum = CalendarUtils.getMonthDays(selYear, selMonth);
        for (int i = 0; i < monthNum; i++) {
            int day = i + 1;
            String text = day + "";
            int k = i + startDay - 1;
            int col = k % 7;
            int row = k / 7;
            dayGrid[row][col] = day;
            // x centres the text horizontally. y shifts the baseline by half of ascent plus
            // descent (ascent is negative), which centres the text vertically.
            int x = (int) (col * cellWidth + (cellWidth - mPaint.measureText(text)) / 2);
            int y = (int) (row * cellHeight + cellHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2);
            // Matches only when day equals selDay, so a selDay of 0 draws no ring. selectRadius is
            // larger than dotRadius, so the ring surrounds any dot.
            if (text.equals(selDay + "")) {
                float circleY = row * cellHeight + cellHeight / 2;
                float circleX = col * cellWidth + cellWidth / 2;
                mPaint.setColor(mCurrentColor);
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(3);
                canvas.drawCircle(circleX, circleY, selectRadius, mPaint);
            }
            mPaint.setStrokeWidth(2);
            mPaint.setStyle(Paint.Style.FILL);

            // Order matters here: overtime ring first, then the weekday or weekend color, then
            // dots, then the text. A drawn dot switches the text color to defaultColor.
            drawOvertimeMark(row, col, day, canvas);
            mPaint.setStyle(Paint.Style.FILL);
            // Columns 0 and 6 are the weekend columns.
            if (col == 0 || col == 6) {
                mPaint.setColor(weekendColor);
            } else {
                mPaint.setColor(dayColor);
            }
            if (AppPreferences.isCalendarNormalShow(getContext())) {
                drawNormalMark(row, col, day, canvas);
            }
            if (AppPreferences.isCalendarAbnormalShow(getContext())) {
                drawAbnormalMark(row, col, day, canvas);
            }
            canvas.drawText(text, x, y, mPaint);
        }
        if (titleView != null) {
            String venit = selYear + yearSuffix + monthNames[selMonth];
            titleView.setText(venit);
        }
        if (mDate != null) {
            // selDay is 0 after tapping a blank cell. In that case the day last saved in
            // preferences is shown; otherwise the selected day is saved so it can serve that case
            // later.
            if (getmSelDay() == 0) {

                mDate.setText(selYear + yearSuffix + monthNames[selMonth] + AppPreferences.getCalendarDate(getContext()) + daySuffix);
            } else {

                mDate.setText(selYear + yearSuffix + monthNames[selMonth] + getmSelDay() + daySuffix);
                AppPreferences.setCalendarDate(getContext(), getmSelDay());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // Counts as a tap only if the finger moved less than 10 px on both axes. The
                // midpoint of the down and up points picks the cell.
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    performClick();
                    selectCell((upX + downX) / 2, (upY + downY) / 2);
                }
                break;
        }
        // Returning true for every event consumes ACTION_DOWN, which is what lets this view
        // receive the matching ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setAbnormalList(List<Integer> abnormalList) {
        this.abnormalList = abnormalList;
        invalidate();
    }

    public void setNormalList(List<Integer> normalList) {
        this.normalList = normalList;
        invalidate();
    }

    public void setOvertimeList(List<Integer> overtimeList) {
        this.overtimeList = overtimeList;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.titleView = textView;
        invalidate();
    }

    public void setTextViewDate(TextView mDate) {
        this.mDate = mDate;
        invalidate();
    }

    public void setTodayToView() {
        setSelectedDate(todayYear, todayMonth, todayDay);
        invalidate();
    }

    /**
     * This setter and setmDayColor do not invalidate, so the new color appears on the next draw.
     */
    public void setmCircleColor(int mCircle) {
        this.circleColor = mCircle;
    }

    public void setmDayColor(int mDay) {
        this.dayColor = mDay;
    }

    /**
     * January wraps to December of the previous year and keeps the day, which stays valid because
     * both months have 31 days. Otherwise a last-of-month selection maps to the last day of the
     * previous month, and any other day is clamped. For example, March 31 becomes the last day of
     * February, and March 30 becomes min(30, February's length).
     */
    public void previousMonth() {
        int year = selYear;
        int month = selMonth;
        int day = selDay;
        if (month == 0) {
            year--;
            month = 11;
        } else {
            if (CalendarUtils.getMonthDays(selYear, selMonth) == day)
                day = CalendarUtils.getMonthDays(year, month - 1);
            month--;
            day = Math.min(day, CalendarUtils.getMonthDays(year, month));
        }
        setSelectedDate(year, month, day);
        invalidate();
    }

    /**
     * Mirrors previousMonth: December wraps to January of the next year. A last-of-month day maps
     * to the next month's last day, so April 30 becomes May 31, and other days are clamped to the
     * new month's length.
     */
    public void nextMonth() {
        int year = selYear;
        int month = selMonth;
        int day = selDay;
        if (month == 11) {
            year++;
            month = 0;
        } else {
            if (CalendarUtils.getMonthDays(selYear, selMonth) == day)
                day = CalendarUtils.getMonthDays(year, month + 1);
            month++;
            day = Math.min(day, CalendarUtils.getMonthDays(year, month));
        }
        setSelectedDate(year, month, day);
        invalidate();
    }
}
