/*
 * Tracks a start and end calendar cell while picking a range, with a click point of (-1, -1) and
 * date (-1, -1, -1) marking a cell as unset. A range counts as selected only once both cells have
 * a set click point, and clicks are passed on to one optional callback.
 */
package app.ui.helper;

import android.graphics.Point;

import com.dorsario.component.views.CalendarView;

public class DateRangeSelector {
    /**
     * Both cells start unset; the constructor gives each its own Point so the two never share
     * coordinates.
     */
    public CalendarView.DayCell startDay = new CalendarView.DayCell();
    public CalendarView.DayCell endDay;
    public int selectedCount;
    private ClickCallback mClickListener;

    public DateRangeSelector() {
        startDay.mClickPoint = new Point();
        startDay.mClickPoint.set(-1, -1);
        startDay.setDate(-1, -1, -1);
        endDay = new CalendarView.DayCell();
        endDay.mClickPoint = new Point();
        endDay.mClickPoint.set(-1, -1);
        endDay.setDate(-1, -1, -1);
    }

    public void notifyClick() {
        // With no callback registered, the click is ignored.
        if (null != mClickListener) {
            mClickListener.onClick();
        }
    }

    public boolean isRangeSelected() {
        return !isPointUnset(startDay) && !isPointUnset(endDay);
    }

    public boolean isPointUnset(CalendarView.DayCell dayItem) {
        // Either coordinate being -1 is enough to count the cell as unset.
        return dayItem.mClickPoint.x == -1 || dayItem.mClickPoint.y == -1;
    }

    // Difference of the two year/month pairs, encoded as yyyymm * 100.
    public int dateDiff(CalendarView.DayCell dayItem, int openYear, int openMonth) {
        // Example: a cell of 2021/3 against an open month of 2020/12 gives 20210300 - 20201200 =
        // 9100, so years and months are combined into one signed number.
        return dayItem.mYearNumber * 10000 + dayItem.mMonthNumber * 100 - openYear * 10000 - openMonth * 100;
    }

    public void setClickListener(ClickCallback clickListener) {
        this.mClickListener = clickListener;
    }

    public interface ClickCallback {
        void onClick();
    }
}
