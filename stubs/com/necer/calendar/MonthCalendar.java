// Stand-in for NCalendar (com.necer.ncalendar, not served by a registry): a month-only calendar
// that also reports the picked day to an OnMonthSelectListener.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.entity.NDate;
import com.necer.listener.OnMonthSelectListener;

public class MonthCalendar extends BaseCalendar {

    private OnMonthSelectListener onMonthSelectListener;

    public MonthCalendar(Context context) {
        super(context);
    }

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMonthSelectListener(OnMonthSelectListener listener) {
        this.onMonthSelectListener = listener;
    }

    @Override
    protected void onDateSelected(NDate date, boolean isClick) {
        super.onDateSelected(date, isClick);
        if (onMonthSelectListener != null) {
            onMonthSelectListener.onMonthSelect(date, isClick);
        }
    }
}
