/*
 * Handles date changes on the calendar widget by updating the owner fragment in place. It stores
 * the year and month and reloads the month's marked dates when the month changes. It writes the
 * header text and shows the back-to-today view only when the header differs from
 * owner.displayDate. It then sets selectedDate and starts a refresh.
 */
package com.dorsario.lock.service.meeting;

import android.view.View;

import com.necer.listener.OnCalendarChangedListener;

import com.necer.entity.NDate;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.tjjrj.R;

class MeetingMineCalendarListener implements OnCalendarChangedListener {
    final MeetingMineFragment owner;

    MeetingMineCalendarListener(MeetingMineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDateChanged(NDate date, boolean toTop) {
        int year = date.getLocalDate().getYear();
        int month = date.getLocalDate().getMonthOfYear();
        final int day = date.getLocalDate().getDayOfMonth();
        // The year is always stored, but the month is stored only when it differs, inside the
        // check below.
        owner.year = year;
        // Only the month number is compared. Moving from a month to the same month of another year
        // does not reload the marked dates.
        if (owner.month != month) {
            owner.month = month;
            // Month bounds are converted from milliseconds to whole seconds and passed to
            // loadMarkedDates as strings.
            long startTime = DateUtils.getMonthStartMillis(year, month) / 1000;
            long endTime = DateUtils.getMonthEndMillis(year, month) / 1000;
            owner.loadMarkedDates(startTime + "", endTime + "");
        }
        // Month and day are zero-padded, for example month 5, day 3 gives "05月03日". The year is
        // prefixed only outside the current year. owner.displayDate must use this same format, or
        // the back-to-today button never hides.
        String topDate = (month < 10 ? "0" : "") + month + "月" + (day < 10 ? "0" : "") + day + "日";

        if (!DateUtils.getCurrentYear().equals(year + "")) {
            topDate = year + "年" + topDate;
        }
        owner.dateText.setText(topDate);
        if (topDate.equals(owner.displayDate)) {
            owner.todayBackView.setVisibility(View.GONE);
        } else {
            owner.todayBackView.setVisibility(View.VISIBLE);
        }

        // Zero-padded year-month-day. For example, month 5 and day 3 give "<year>-05-03".
        owner.selectedDate = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
        // Runs after selectedDate is set, so the refresh sees the newly picked day.
        owner.refreshLayout.autoRefresh();
    }

    @Override
    public void onCalendarStateChanged(boolean isMonthUp) {
        // Swaps the toggle icon to match whether the calendar is collapsed to a week or expanded
        // to a month.
        owner.switchView.setImageResource(isMonthUp ? R.drawable.calendar_up : R.drawable.calendar_down);
    }
}
