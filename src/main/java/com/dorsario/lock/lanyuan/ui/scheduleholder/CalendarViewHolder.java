/*
 * Row holder showing one month: the header formats year and month from CalendarConfig, and the
 * CalendarView receives the day items, date fields and first weekday. The click controller is
 * attached once in the constructor and stays with the view across rebinds.
 */
package com.dorsario.lock.lanyuan.ui.scheduleholder;

import android.view.View;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.CalendarView;
import com.dorsario.lock.lanyuan.station.been.CalendarConfig;
import com.dorsario.lock.service.holder.BaseHolder;
import com.dorsario.tjjrj.R;

import app.ui.helper.DateRangeSelector;

public class CalendarViewHolder extends BaseHolder<CalendarConfig> {
    private final TextView dateTimeView;
    private final CalendarView calendarView;

    public CalendarViewHolder(View view, DateRangeSelector clickController) {
        super(view);
        dateTimeView = (TextView) view.findViewById(R.id.tv_date_time);
        calendarView = (CalendarView) view.findViewById(R.id.calendar_view);

        calendarView.setClickController(clickController);
    }

    public void bind(CalendarConfig item) {
        calendarView.setDateInformation(item.getItems(),
                item.year, item.month, item.day, item.firstDayOfWeek);
        // month is zero-based, so month 11 is shown as 12.
        dateTimeView.setText(String.format(getContext().getString(
                R.string.year_month), item.year, (item.month + 1)));
    }

    @Override
    public void bind(BaseFragment fragment, CalendarConfig item) {

    }
}
