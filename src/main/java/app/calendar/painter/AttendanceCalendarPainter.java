/*
 * Draws attendance markers on a month calendar. setWorkDays loads the month's work days into a
 * date-keyed map. Each paint of today's cell or a current-month cell first draws the library's
 * default cell, then looks the date up and adds a coloured dot.
 */
package app.calendar.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.necer.entity.NDate;
import com.necer.painter.InnerPainter;

import org.joda.time.LocalDate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attendance month painter: each past work day gets a dot, blue when its attendance was normal and
 * orange when it was not.
 */
public class AttendanceCalendarPainter extends InnerPainter {

    /** One work day of the month statistics. */
    public static class WorkDay {
        public final LocalDate date;
        public final boolean normal;

        /** date is "yyyy-MM-dd". */
        public WorkDay(String date, boolean normal) {
            this.date = new LocalDate(date);
            this.normal = normal;
        }
    }

    /**
     * Keyed by date, so a date listed twice keeps the flag of its last entry, and a date absent
     * from the map gets no dot.
     */
    private final Map<LocalDate, Boolean> workDays = new HashMap<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setWorkDays(List<WorkDay> days) {
        // Replaces the previous days rather than merging with them; a null list throws at the
        // loop.
        workDays.clear();
        for (WorkDay day : days) {
            workDays.put(day.date, day.normal);
        }
    }

    private void drawWorkDot(Canvas canvas, Rect rect, NDate date) {
        Boolean normal = workDays.get(date.localDate);
        if (normal != null) {
            dotPaint.setColor(normal ? Color.rgb(33, 150, 243) : Color.rgb(255, 152, 0));
            canvas.drawCircle(rect.centerX(), rect.bottom - 10, 5, dotPaint);
        }
    }

    @Override
    public void onDrawToday(Canvas canvas, Rect rect, NDate date, boolean isSelected) {
        super.onDrawToday(canvas, rect, date, isSelected);
        // Drawn after the super call, so the dot lies on top of the default cell.
        drawWorkDot(canvas, rect, date);
    }

    @Override
    public void onDrawCurrentMonthOrWeek(Canvas canvas, Rect rect, NDate date, boolean isSelected) {
        super.onDrawCurrentMonthOrWeek(canvas, rect, date, isSelected);
        drawWorkDot(canvas, rect, date);
    }
}
