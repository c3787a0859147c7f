// Stand-in for NCalendar (com.necer.ncalendar, not served by a registry): draws one day cell.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.necer.entity.NDate;

public interface CalendarPainter {

    void onDrawToday(Canvas canvas, Rect rect, NDate date, boolean isSelected);

    void onDrawCurrentMonthOrWeek(Canvas canvas, Rect rect, NDate date, boolean isSelected);

    void onDrawNotCurrentMonth(Canvas canvas, Rect rect, NDate date);

    void onDrawDisableDate(Canvas canvas, Rect rect, NDate date);
}
