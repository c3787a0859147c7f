/*
 * Draws a seven-column month grid under a row of weekday names. It lets the user pick a single day
 * or a start/end range by tapping, or switch months by swiping sideways when flipping is enabled.
 * Callers supply a month through setDateInformation, which styles each DayCell and forces a
 * re-measure; onMeasure then sizes the cells from the width and the height from the row count.
 * Range state lives in a shared DateRangeSelector: onCellClick writes the start and end days and
 * their grid cells into it, and onDraw reads them back through updateCenters to place the marks
 * and the track line before the text. Grid rows count the weekday header as row 0, so the first
 * row of days is row 1.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.dorsario.component.R;
import app.ui.helper.DateRangeSelector;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends AppCompatTextView {
    private int weekColor = Color.BLACK;//星期文字颜色
    private int todayColor = Color.RED;//今日文字颜色
    private int monthDayColor = Color.BLACK;//当月日期文字颜色
    private int overdueDayColor = 0xff999999;//已过日期文字颜色
    private int alreadyFullBackColor = 0xffe0e0e0;
    private int alreadyFullTextColor = Color.WHITE;
    private int selectedBackColor = 0xff76aafc;
    private int selectedTextColor = Color.WHITE;

    private boolean canFlip = false;//允许左右拖动切换
    private boolean canSelectRange = true;//选择范围
    private String[] weekNames = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    private float weekTextSize;
    private float dayTextSize;
    private float tabTextSize;
    private Drawable pointDrawable;

    private float viewSizeRatio = 1;//控件高度和宽度之比
    private float mRadius;//圆点或选择日的半径
    /**
     * Touch-down position, used on release to measure the whole gesture and locate the tapped
     * cell; lastX/lastY instead follow the previous move sample.
     */
    private float downX;
    private float downY;
    private TextPaint textPaint;
    private Paint paint;

    private int touchSlop;
    private float trackLineRatio = 1;//轨迹线的粗细比
    private OnItemClickListener itemClickListener;
    private Calendar calendar;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Lowest day number that responds to taps: currentDay when one is given, otherwise 1.
     */
    private int minDay;
    private int cellWidth;
    private int cellHeight;
    /**
     * Day rows plus one for the weekday header, computed in onMeasure.
     */
    private int rowCount;
    /**
     * One-based column of day 1: day 1 sits in column firstWeekOffset - 1 of the first day row, so
     * 3 puts it in the third column.
     */
    private int firstWeekOffset;
    private int dayCount;

    /**
     * Grid cells (column, and row with the header as row 0) of the range ends in the shown month,
     * or -1 when not placed; updateCenters rewrites them on every draw.
     */
    private int firstCenterX = -1;
    private int secondCenterX = -1;
    private int firstCenterY = -1;
    private int secondCenterY = -1;
    private String startText;
    private String endText;
    private String sameText;
    private String fullText;
    private DateRangeSelector clickController;
    private List<? extends DayCell> dayList;
    private float lastX;
    private float lastY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes default to dp values converted to pixels; a matching XML attribute below replaces
        // each one.
        weekTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm);
        dayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        tabTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        viewSizeRatio = 1;
        trackLineRatio = 1;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
            weekColor = a.getColor(R.styleable.CalendarView_weekColor, weekColor);
            todayColor = a.getColor(R.styleable.CalendarView_todayColor, todayColor);
            monthDayColor = a.getColor(R.styleable.CalendarView_monthDayColor, monthDayColor);
            overdueDayColor = a.getColor(R.styleable.CalendarView_overdueDayColor, overdueDayColor);
            alreadyFullBackColor = a.getColor(R.styleable.CalendarView_alreadyFullBackColor, alreadyFullBackColor);
            alreadyFullTextColor = a.getColor(R.styleable.CalendarView_alreadyFullTextColor, alreadyFullTextColor);
            selectedBackColor = a.getColor(R.styleable.CalendarView_selectedBackColor, selectedBackColor);
            selectedTextColor = a.getColor(R.styleable.CalendarView_selectedTextColor, selectedTextColor);
            weekTextSize = a.getDimension(R.styleable.CalendarView_weekTextSize, weekTextSize);
            dayTextSize = a.getDimension(R.styleable.CalendarView_dayTextSize, dayTextSize);
            tabTextSize = a.getDimension(R.styleable.CalendarView_tabTextSize, tabTextSize);
            pointDrawable = a.getDrawable(R.styleable.CalendarView_pointDrawable);
            // With base and parent base of 1, a 50% attribute yields 0.5, which would make cells
            // half as tall as they are wide.
            viewSizeRatio = a.getFraction(R.styleable.CalendarView_viewSizeRatio, 1, 1, viewSizeRatio);
            trackLineRatio = a.getFraction(R.styleable.CalendarView_trackLineRatio, 1, 1, trackLineRatio);
            canFlip = a.getBoolean(R.styleable.CalendarView_canFlip, canFlip);
            canSelectRange = a.getBoolean(R.styleable.CalendarView_canSelectRange, canSelectRange);
            startText = a.getString(R.styleable.CalendarView_startText);
            endText = a.getString(R.styleable.CalendarView_endText);
            sameText = a.getString(R.styleable.CalendarView_sameText);
            fullText = a.getString(R.styleable.CalendarView_fullText);
            // The TypedArray goes back to the framework pool here, so every read must come before
            // this call.
            a.recycle();
        }

        setClickable(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // This is the TextView's own paint, so the colour and size set while drawing also apply to
        // any text the base class draws; centre alignment makes each drawText x the centre of its
        // cell.
        textPaint = getPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
    }

    public DateRangeSelector getClickController() {
        return clickController;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    /**
     * Places the range ends on this month's grid and returns flags: 0x01 when the start is in the
     * shown month, 0x02 when the end is. The sign of dateDiff picks the case. For the start, a
     * negative result anchors it at day 1's cell (row 1) unless it is unset, and a positive one
     * hides it. For the end, a positive result anchors it at the last day's cell and a negative
     * one hides it. Without a controller the centers keep their last values and 0 is returned.
     */
    private int updateCenters() {
        int currentIndex = 0;
        int flagIndex = 0;
        if (clickController != null) {
            currentIndex = clickController.dateDiff(clickController.startDay, currentYear,
                    currentMonth);
            if (currentIndex < 0) {
                if (clickController.isPointUnset(clickController.startDay)) {
                    firstCenterX = -1;
                    firstCenterY = -1;
                } else {
                    firstCenterX = firstWeekOffset - 1;
                    firstCenterY = 1;
                }
            } else if (currentIndex > 0) {
                firstCenterX = -1;
                firstCenterY = -1;
            } else {
                firstCenterX = clickController.startDay.mClickPoint.x;
                firstCenterY = clickController.startDay.mClickPoint.y;
                flagIndex |= 0x01;
            }

            currentIndex = clickController.dateDiff(clickController.endDay, currentYear,
                    currentMonth);
            if (currentIndex < 0) {
                secondCenterX = -1;
                secondCenterY = -1;
            } else if (currentIndex > 0) {
                // Last day's cell, at index dayCount + firstWeekOffset - 2 counted from the first
                // day row: with 31 days and offset 3 that is 32, giving column 32 % 7 = 4 and row
                // 32 / 7 + 1 = 5.
                secondCenterX = (dayCount + firstWeekOffset - 1 - 1) % 7;
                secondCenterY = (dayCount + firstWeekOffset - 1 - 1) / 7 + 1;
            } else {
                secondCenterX = clickController.endDay.mClickPoint.x;
                secondCenterY = clickController.endDay.mClickPoint.y;
                flagIndex |= 0x02;
            }
        }
        System.out.println("mCurrentMonth = " + (currentMonth + 1) + " mFirstCenterX = "
                + firstCenterX + " mFirstCenterY = " + firstCenterY + " mSecondCenterX = "
                + secondCenterX + " mSecondCenterY = " + secondCenterY);
        return flagIndex;
    }

    /**
     * Converts grid indexes to the pixel centre of that cell. It then draws either a filled circle
     * of mRadius in the selected colour or pointDrawable, centred at its intrinsic size.
     */
    private void drawCenterMark(Canvas canvas, int x, int y) {
        int x1 = getPaddingLeft() + pointToPosition(x, cellWidth);
        int y1 = getPaddingTop() + pointToPosition(y, cellHeight);
        if (pointDrawable == null) {
            paint.setColor(selectedBackColor);
            canvas.drawCircle(x1, y1, mRadius, paint);
        } else {
            int wd = pointDrawable.getIntrinsicWidth();
            int hi = pointDrawable.getIntrinsicHeight();
            pointDrawable.setBounds(x1 - wd / 2, y1 - hi / 2, x1 + wd / 2, y1 + hi / 2);
            pointDrawable.draw(canvas);
        }
    }

    /**
     * Marks only the ends that lie in this month, as shown by the flags from updateCenters. In
     * single-day mode the first center, which onCellClick sets to the tapped cell, is marked every
     * time.
     */
    private void drawSelection(Canvas canvas, int flagIndex) {
        //绘制左侧或者右侧的基准点
        if ((flagIndex & 0x01) != 0x0) {
            drawCenterMark(canvas, firstCenterX, firstCenterY);
        }
        if ((flagIndex & 0x02) != 0x0) {
            drawCenterMark(canvas, secondCenterX, secondCenterY);
        }
        if (!canSelectRange) {
            drawCenterMark(canvas, firstCenterX, firstCenterY);
        }
    }

    /**
     * Draws one horizontal stroke for each grid row from the start row to the end row, working in
     * fractional cell units that toPixel converts. The stroke is 2*mRadius wide, and mRadius is a
     * quarter of the smaller cell side times trackLineRatio. So trackLineRatio*0.25 cells equals
     * mRadius when cells are at least as tall as wide, and extending an end by that amount carries
     * the band out to a mark's edge or past the grid edge.
     */
    private void drawTrackLine(Canvas canvas, int flagIndex) {
        paint.setColor(selectedBackColor);
        // If either end is hidden (-1), no line is drawn at all.
        if (firstCenterX != -1 && firstCenterY != -1 && secondCenterX != -1 && secondCenterY != -1) {
            float startX = firstCenterX;
            // 非末行的轨迹线延伸到最后一列之外
            float endX = 6 + trackLineRatio * 0.25f;
            // The start lies outside this month, so the line begins one radius before day 1's
            // centre rather than at a mark.
            if (((flagIndex & 0x01) == 0x0)) {
                startX -= trackLineRatio * 0.25f;
            }
            for (int centerY = firstCenterY; centerY <= secondCenterY; centerY++) {
                if (centerY == secondCenterY) {
                    endX = secondCenterX;
                    if ((flagIndex & 0x02) == 0x0) {
                        endX = endX + trackLineRatio * 0.25f;
                    }
                }
                canvas.drawLine(toPixel(startX, cellWidth)
                        + getPaddingLeft(), pointToPosition(centerY, cellHeight)
                        + getPaddingTop(), toPixel(endX, cellWidth)
                        + getPaddingLeft(), pointToPosition(centerY, cellHeight)
                        + getPaddingTop(), paint);
                // Rows after the first begin one radius left of column 0's centre, so the band
                // continues across the row break.
                startX = -trackLineRatio * 0.25f;
            }
        }
    }

    /**
     * 绘制选择轨迹
     */
    private void drawTrack(Canvas canvas) {
        // The centers must be refreshed before both drawing steps, since both read them and the
        // returned flags.
        int flagIndex = updateCenters();
        if (canSelectRange) {
            drawTrackLine(canvas, flagIndex);
        }
        drawSelection(canvas, flagIndex);
    }

    /**
     * Pixel centre of a cell index, (2*index+1)*size/2: index 2 with 100-px cells gives 250.
     */
    private int pointToPosition(int index, int cellSize) {
        return ((2 * index + 1) * cellSize) / 2;
    }

    /**
     * Same formula for fractional indexes, truncated after the multiply: -0.25 with 100-px cells
     * gives (0.5*100)/2 = 25.
     */
    private int toPixel(float index, int cellSize) {
        return ((int) ((2 * index + 1) * cellSize / 2));
    }

    /**
     * Walks the day rows below the header; here row is zero-based from the first day row, which is
     * why yTop starts one cell down. Each cell maps to day row*7 + column - (firstWeekOffset-1) +
     * 1. With offset 3, column 2 of the first row is day 1 and columns 0 and 1 stay blank.
     */
    private void drawDays(Canvas canvas) {
        int xLeft = getPaddingLeft();
        int yTop = getPaddingTop();
        yTop += cellHeight;
        for (int row = 0; row < rowCount - 1; row++) {
            for (int column = 0; column < 7; column++) {
                int num = row * 7 + column - (firstWeekOffset - 1) + 1;
                if (num >= 1 && num <= dayCount) {
                    DayCell day = dayList.get(num - 1);
                    // Only full days get a background circle here; every day's label is drawn in
                    // the colour and size chosen in setDateInformation.
                    if (day.isAlreadyFull()) {
                        textPaint.setColor(day.mBackColor);
                        canvas.drawCircle(xLeft + pointToPosition(column, cellWidth), yTop
                                + pointToPosition(row, cellHeight), mRadius, textPaint);
                    }
                    textPaint.setColor(day.mTextColor);
                    textPaint.setTextSize(day.mTextSize);
                    // The baseline is pushed about half the text size below the cell centre so the
                    // label sits roughly centred vertically.
                    canvas.drawText(day.mDayText != null ? day.mDayText
                            : String.valueOf(day.mDayNumber), xLeft + pointToPosition(column, cellWidth), yTop
                            + pointToPosition(row, cellHeight) + textPaint.getTextSize() / 2.1f,
                            textPaint);
                }
            }
        }
    }

    /**
     * Fills grid row 0 with the seven weekday names, with the baseline at the middle of the cell
     * plus half the text size.
     */
    private void drawWeekHeader(Canvas canvas) {
        textPaint.setColor(weekColor);
        textPaint.setTextSize(weekTextSize);
        int xLeft = getPaddingLeft();
        int yTop = getPaddingTop();
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekNames[i], xLeft + pointToPosition(i, cellWidth), yTop
                    + (cellHeight + textPaint.getTextSize()) / 2, textPaint);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, DayCell clickItem);
    }

    /**
     * Moves the internal Calendar on by one month, wrapping month 11 to month 0 of the next year.
     * The grid comes only from setDateInformation, so the days shown change only if an override of
     * onDateChanged supplies new data.
     */
    public void nextMonth() {
        int month = calendar.get(Calendar.MONTH);
        if (month < 11) {
            month++;
        } else {
            month = 0;
            int year = calendar.get(Calendar.YEAR);
            calendar.set(Calendar.YEAR, year + 1);
        }
        calendar.set(Calendar.MONTH, month);
        onDateChanged();
        invalidate();
    }

    /**
     * Mirror of nextMonth: month 0 wraps to month 11 of the previous year.
     */
    public void previousMonth() {
        int month = calendar.get(Calendar.MONTH);
        if (month > 0) {
            month--;
        } else {
            month = 11;
            int year = calendar.get(Calendar.YEAR);
            calendar.set(Calendar.YEAR, year - 1);
        }
        calendar.set(Calendar.MONTH, month);
        onDateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track and marks are drawn before the text so the day labels stay visible on top of
        // the selection.
        super.onDraw(canvas);
        // 绘制轨迹线
        drawTrack(canvas);
        // 绘制星期
        drawWeekHeader(canvas);
        //绘制天数
        drawDays(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is taken from the spec size in every measure mode and split into seven equal
        // cells; the height ignores the spec and is computed from the rows.
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int lengthWidth = (specWidth - getPaddingLeft() - getPaddingRight());
        cellWidth = lengthWidth / 7;
        cellHeight = (int) (cellWidth * viewSizeRatio);
        mRadius = cellWidth < cellHeight ? cellWidth : cellHeight;
        // The radius is a quarter of the smaller cell side scaled by trackLineRatio; the stroke is
        // its diameter, so the track line is as thick as a mark.
        mRadius = mRadius * trackLineRatio / 4;
        paint.setStrokeWidth(mRadius * 2);
        // Ceiling of the cells used (leading blanks plus days) over 7, plus the header row: 31
        // days with offset 3 gives (31+2+6)/7 + 1 = 6.
        rowCount = ((dayCount + firstWeekOffset - 1 + 7 - 1) / 7 + 1);
        int expectHeight = cellHeight * rowCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(specWidth, expectHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        float x;
        float y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN when the view cannot take clicks stops the rest of the
                // gesture from reaching this view; the other actions return true.
                result = isClickable() && isEnabled() && getVisibility() == VISIBLE;
                lastX = downX = ev.getX();
                lastY = downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x = ev.getX();
                y = ev.getY();
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                // Once a move with flipping enabled passes the slop and is mostly horizontal, the
                // parent is asked not to intercept, so an enclosing scroller cannot take the
                // swipe.
                if (canFlip && Math.sqrt(deltaX * deltaX + deltaY * deltaY) > touchSlop) {
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        // 在X轴的移动事件才拦截
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            // CANCEL is handled like UP, so a short gesture that is cancelled still counts as a
            // tap.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                x = ev.getX();
                y = ev.getY();
                float onceX = x - downX;
                float onceY = y - downY;
                // A gesture whose total displacement stays under the slop is a tap, placed at the
                // midpoint between the down and up points.
                if (Math.sqrt(onceX * onceX + onceY * onceY) < touchSlop) {
                    onCellClick((int) ((downX + x) / 2), (int) ((downY + y) / 2));
                } else if (canFlip) {
                    // A mostly horizontal swipe to the right shows the previous month and one to
                    // the left the next month; other swipes only release the parent.
                    if (Math.abs(onceX) > Math.abs(onceY)) {
                        if (onceX > 0) {
                            previousMonth();
                        } else {
                            nextMonth();
                        }
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return result;

    }

    /**
     * Ignores points in the padding, converts the point to a cell and then to a day number, and
     * ignores days outside minDay..dayCount.
     */
    private void onCellClick(int x, int y) {
        if (x < getPaddingLeft() || x > (getWidth() - getPaddingRight()) || y < getPaddingTop()
                || y > (getHeight() - getPaddingBottom())) {
            return;
        }

        int column = (x - getPaddingLeft()) / cellWidth;
        int row = (y - getPaddingTop()) / cellHeight;
        // Row 0 is the header, so this uses the drawDays mapping with row - 1: offset 3, row 1,
        // column 2 gives day 1.
        int num = (row - 1) * 7 + column - (firstWeekOffset - 1) + 1;
        if (num >= minDay && num <= dayCount) {
            DayCell ditem = dayList.get(num - 1);
            // Single-day mode skips the range controller and the full-day check and passes the
            // cell straight to the listener.
            if (itemClickListener != null && !canSelectRange) {
                // 仅需要按照天点击情景
                firstCenterX = column;
                firstCenterY = row;
                itemClickListener.onItemClick(this, ditem);
                invalidate();
                return;
            }
            if (ditem.isAlreadyFull()) {
                Toast.makeText(getContext(), R.string.no_station_today, Toast.LENGTH_SHORT).show();
            } else {
                // Range rules: with no start, the tap sets the start. With a start but no end, an
                // earlier day replaces the start, and the same or a later day becomes the end.
                // With both set, the tap starts a new range and clears the end. The controller is
                // used without a null check, so setClickController must be called before any range
                // tap.
                if (clickController.isPointUnset(clickController.startDay)) {
                    clickController.startDay.mClickPoint.set(column, row);
                    clickController.startDay.setDate(ditem.mYearNumber, ditem.mMonthNumber, ditem
                            .mDayNumber);
                } else if (clickController.isPointUnset(clickController.endDay)) {
                    if (ditem.compareTo(clickController.startDay) < 0) {
                        clickController.startDay.mClickPoint.set(column, row);
                        clickController.startDay.setDate(ditem.mYearNumber, ditem.mMonthNumber,
                                ditem.mDayNumber);
                    } else {
                        clickController.endDay.mClickPoint.set(column, row);
                        clickController.endDay.setDate(ditem.mYearNumber, ditem.mMonthNumber, ditem
                                .mDayNumber);
                    }
                } else {
                    clickController.startDay.mClickPoint.set(column, row);
                    clickController.startDay.setDate(ditem.mYearNumber, ditem.mMonthNumber, ditem
                            .mDayNumber);
                    clickController.endDay.mClickPoint.set(-1, -1);
                    clickController.endDay.setDate(-1, -1, -1);
                }
                // Runs after every accepted range change, but not after taps on full days.
                clickController.notifyClick();
            }
        }
    }

    public void setClickController(DateRangeSelector clickController) {
        if (this.clickController != clickController) {
            this.clickController = clickController;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Empty hook that nextMonth and previousMonth call after changing the Calendar and before the
     * redraw; subclasses can override it to load the new month.
     */
    public void onDateChanged() {

    }

    /**
     * Binds one month of cells: dayCount becomes the list size and each cell gets its colour, text
     * size and label. Text colour comes from comparing each day number with currentDay. With 15,
     * day 15 gets the today colour, day 20 the month colour and day 3 the overdue colour; with -1
     * every day counts as later and every day can be tapped. Full state, then selection, then the
     * click index override the colours in that order.
     */
    public void setDateInformation(List<? extends DayCell> dayList, int currentYear, int
            currentMonth, int currentDay, int firstWeekOffset) {
        this.dayList = dayList;
        this.firstWeekOffset = firstWeekOffset;
        this.dayCount = dayList.size();
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        this.currentDay = currentDay;
        if (currentDay == -1) {
            minDay = 1;
        } else {
            minDay = currentDay;
        }
        for (int i = 0; i < dayCount; i++) {
            DayCell day = dayList.get(i);
            // init runs first, so any state it sets is already visible to isAlreadyFull and
            // isSelected below.
            day.init();
            if (day.mDayNumber == currentDay) {
                day.mTextColor = todayColor;
            } else if (day.mDayNumber > currentDay) {
                day.mTextColor = monthDayColor;
            } else {
                day.mTextColor = overdueDayColor;
            }
            day.mTextSize = dayTextSize;
            day.mDayText = "".concat("" + day.mDayNumber);
            if (day.isAlreadyFull()) {
                day.mTextColor = alreadyFullTextColor;
                day.mBackColor = alreadyFullBackColor;
                day.mTextSize = tabTextSize;
                day.mDayText = fullText;
            } else if (day.isSelected()) {
                day.mTextColor = selectedTextColor;
                day.mBackColor = selectedBackColor;
            } else {
                // Zero is a fully transparent colour.
                day.mBackColor = 0;
            }
            // A click index of 1, 2 or 3 replaces the label with the start, end or same-day text
            // in the smaller tab size, overriding even the full label.
            if (day.mClickIndex != 0) {
                day.mTextSize = tabTextSize;
                day.mTextColor = selectedTextColor;
                switch (day.mClickIndex) {
                    case 1:
                        day.mDayText = startText;
                        break;
                    case 2:
                        day.mDayText = endText;
                        break;
                    case 3:
                        day.mDayText = sameText;
                        break;
                }
            }
        }
        // Layout must be redone because the row count, and so the height, depend on dayCount and
        // firstWeekOffset.
        requestLayout();
        invalidate();
    }

    /**
     * A date plus display state for one grid cell; the month is zero-based, as getDateTime shows
     * by adding 1.
     */
    public static class DayCell implements Comparable<DayCell> {
        public boolean mSelected;
        public boolean mToday;
        public boolean mOverdue;
        public boolean mAlreadyFull;

        public int mClickIndex = 0;
        public int mYearNumber;
        public int mMonthNumber;
        public int mDayNumber;
        public int mTextColor;
        public String mDayText;
        public float mTextSize;
        public int mBackColor;
        /**
         * Grid cell (column, row) where the date was picked; DayCell never creates this Point, so
         * copy and toString need it assigned first.
         */
        public Point mClickPoint;

        /**
         * Copies only the date and the click point, not the display state.
         */
        public void copy(DayCell day) {
            mClickPoint.set(day.mClickPoint.x, day.mClickPoint.y);
            setDate(day.mYearNumber, day.mMonthNumber, day.mDayNumber);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof DayCell)) {
                return false;
            }
            DayCell day = (DayCell) o;
            if (day.mYearNumber != mYearNumber) {
                return false;
            } else if (day.mMonthNumber != mMonthNumber) {
                return false;
            } else if (day.mDayNumber != mDayNumber) {
                return false;
            }
            return true;
        }

        /**
         * Formats as year/MM/DD with a one-based month: month index 2 and day 5 give .../03/05.
         * The < 9 test pads exactly the indexes 0-8, that is, months 1-9.
         */
        public String getDateTime() {
            String result = mYearNumber + "/";
            result = (mMonthNumber < 9) ? result + "0" + (mMonthNumber + 1) : result +
                    (mMonthNumber + 1);
            result += "/";
            result = (mDayNumber < 10) ? result + "0" + mDayNumber : result + mDayNumber;
            return result;
        }

        public int getDayNumber() {
            return mDayNumber;
        }

        public int getMonthNumber() {
            return mMonthNumber;
        }

        public int getYearNumber() {
            return mYearNumber;
        }

        @Override
        public int hashCode() {
            // Packs the date so that numeric order matches date order while month and day stay
            // below 100: month 2, day 5 adds 205 to year*10000. equals compares the same three
            // fields.
            return mYearNumber * 10000 + mMonthNumber * 100 + mDayNumber;
        }

        public boolean isAlreadyFull() {
            return mAlreadyFull;
        }

        public boolean isOverdue() {
            return mOverdue;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public boolean isToday() {
            return mToday;
        }

        /**
         * Empty hook that setDateInformation calls on each cell before styling it.
         */
        public void init() {

        }

        public int getStock() {
            return 0;
        }

        public void setDate(int mYearNumber, int mMonthNumber, int mDayNumber) {
            this.mYearNumber = mYearNumber;
            this.mMonthNumber = mMonthNumber;
            this.mDayNumber = mDayNumber;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("mYearNumber = ").append(mYearNumber);
            sb.append(" mMonthNumber = ").append(mMonthNumber);
            sb.append(" mDayNumber = ").append(mDayNumber);
            sb.append(" mClickIndex = ").append(mClickIndex);
            sb.append(" mClickPoint = ").append(mClickPoint.toString());
            return sb.toString();
        }

        @Override
        public int compareTo(DayCell another) {
            // Difference of the packed values: negative when this date is earlier, zero for the
            // same day.
            return hashCode() - another.hashCode();
        }
    }
}
