// Stand-in for NCalendar (com.necer.ncalendar, not served by a registry): a month or week grid of
// days drawn by a CalendarPainter. A tap selects the day (inside the date interval) and reports it.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarPainter;
import com.necer.painter.InnerPainter;

import org.joda.time.LocalDate;

public class BaseCalendar extends View {

    public static final int MONTH = 100;
    public static final int WEEK = 200;

    private int state = MONTH;
    private LocalDate selected = new LocalDate();
    private LocalDate startDate = new LocalDate(1901, 1, 1);
    private LocalDate endDate = new LocalDate(2099, 12, 31);
    private CalendarPainter painter = new InnerPainter();
    private OnCalendarChangedListener onCalendarChangedListener;

    public BaseCalendar(Context context) {
        this(context, null);
    }

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.onCalendarChangedListener = listener;
    }

    public CalendarPainter getCalendarPainter() {
        return painter;
    }

    public void setCalendarPainter(CalendarPainter painter) {
        this.painter = painter;
        invalidate();
    }

    public int getState() {
        return state;
    }

    /** Days before startDate or after endDate ("yyyy-MM-dd") cannot be selected. */
    public void setDateInterval(String startFormatDate, String endFormatDate) {
        startDate = new LocalDate(startFormatDate);
        endDate = new LocalDate(endFormatDate);
        invalidate();
    }

    /** Selects the day "yyyy-MM-dd" and reports it as not clicked. */
    public void jumpDate(String formatDate) {
        select(new LocalDate(formatDate), false);
    }

    public void toToday() {
        select(new LocalDate(), false);
    }

    public void toWeek() {
        setState(WEEK);
    }

    public void toMonth() {
        setState(MONTH);
    }

    /** Redraws after the painter's data changed. */
    public void notifyCalendar() {
        invalidate();
    }

    public LocalDate getSelectedDate() {
        return selected;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            requestLayout();
            invalidate();
            if (onCalendarChangedListener != null) {
                onCalendarChangedListener.onCalendarStateChanged(state == MONTH);
            }
        }
    }

    protected void select(LocalDate date, boolean isClick) {
        if (date.isBefore(startDate) || date.isAfter(endDate)) {
            return;
        }
        selected = date;
        invalidate();
        onDateSelected(new NDate(date), isClick);
    }

    protected void onDateSelected(NDate date, boolean isClick) {
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onDateChanged(date, isClick);
        }
    }

    private int rows() {
        return state == MONTH ? 6 : 1;
    }

    /** The first day drawn: the Sunday on or before the 1st of the month (or of the week). */
    private LocalDate firstShown() {
        LocalDate base = state == MONTH ? selected.withDayOfMonth(1) : selected;
        return base.minusDays(base.getDayOfWeek() % 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = width > 0 ? width / 7 : 100;
        setMeasuredDimension(width, cell * rows());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cell = getWidth() / 7;
        if (cell == 0) {
            return;
        }
        LocalDate day = firstShown();
        LocalDate today = new LocalDate();
        Rect rect = new Rect();
        for (int i = 0; i < rows() * 7; i++, day = day.plusDays(1)) {
            int col = i % 7, row = i / 7;
            rect.set(col * cell, row * cell, (col + 1) * cell, (row + 1) * cell);
            NDate nDate = new NDate(day);
            boolean isSelected = day.equals(selected);
            if (day.isBefore(startDate) || day.isAfter(endDate)) {
                painter.onDrawDisableDate(canvas, rect, nDate);
            } else if (state == MONTH && day.getMonthOfYear() != selected.getMonthOfYear()) {
                painter.onDrawNotCurrentMonth(canvas, rect, nDate);
            } else if (day.equals(today)) {
                painter.onDrawToday(canvas, rect, nDate, isSelected);
            } else {
                painter.onDrawCurrentMonthOrWeek(canvas, rect, nDate, isSelected);
            }
        }
    }

    /**
     * Only a finished tap (ACTION_UP) is handled here. It selects the cell under the finger: the
     * touched column and row, clamped to the grid, are counted on from the first day shown.
     * NCalendar's calendars can also be swiped to page to other months or weeks, but this view
     * does no paging and only ever shows the month or week around the selected day.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int cell = getWidth() / 7;
        if (cell == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = Math.min(6, (int) (event.getX() / cell));
            int row = Math.min(rows() - 1, (int) (event.getY() / cell));
            select(firstShown().plusDays(row * 7 + col), true);
        }
        return true;
    }
}
