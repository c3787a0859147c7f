// Stand-in for NCalendar (com.necer.ncalendar, not served by a registry): the default day painter,
// the day number with a dot under days in the point list.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.necer.entity.NDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Each draw callback goes through drawDay with its own text color; a stroked ring marks the
 * selected day, the day number is centred, and a dot is added when the date's text is in
 * pointList. Out-of-month and disabled days never get the ring, since both pass false.
 */
public class InnerPainter implements CalendarPainter {

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final List<String> pointList = new ArrayList<>();

    public InnerPainter() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36);
        pointPaint.setColor(Color.rgb(33, 150, 243));
        selectPaint.setColor(Color.rgb(33, 150, 243));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3);
    }

    /** Days ("yyyy-MM-dd") that get a dot. */
    public void setPointList(List<String> list) {
        pointList.clear();
        if (list != null) {
            pointList.addAll(list);
        }
    }

    public List<String> getPointList() {
        return pointList;
    }

    protected void drawDay(Canvas canvas, Rect rect, NDate date, int color, boolean isSelected) {
        if (isSelected) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f - 4, selectPaint);
        }
        textPaint.setColor(color);
        canvas.drawText(String.valueOf(date.localDate.getDayOfMonth()), rect.centerX(), rect.centerY() + 12, textPaint);
        if (pointList.contains(date.localDate.toString("yyyy-MM-dd"))) {
            canvas.drawCircle(rect.centerX(), rect.bottom - 10, 5, pointPaint);
        }
    }

    @Override
    public void onDrawToday(Canvas canvas, Rect rect, NDate date, boolean isSelected) {
        drawDay(canvas, rect, date, Color.rgb(244, 67, 54), isSelected);
    }

    @Override
    public void onDrawCurrentMonthOrWeek(Canvas canvas, Rect rect, NDate date, boolean isSelected) {
        drawDay(canvas, rect, date, Color.rgb(51, 51, 51), isSelected);
    }

    @Override
    public void onDrawNotCurrentMonth(Canvas canvas, Rect rect, NDate date) {
        drawDay(canvas, rect, date, Color.rgb(189, 189, 189), false);
    }

    @Override
    public void onDrawDisableDate(Canvas canvas, Rect rect, NDate date) {
        drawDay(canvas, rect, date, Color.rgb(224, 224, 224), false);
    }
}
