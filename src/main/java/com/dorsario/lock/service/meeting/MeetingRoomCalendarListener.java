/*
 * Handles calendar events for MeetingRoomFragment. A date change stores the new date, clears the
 * start time, end time and head count filters, updates the date label and the back-to-today
 * control, and then starts a refresh. A state change swaps the expand and collapse icon.
 */
package com.dorsario.lock.service.meeting;

import android.view.View;

import com.necer.listener.OnCalendarChangedListener;

import com.necer.entity.NDate;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.tjjrj.R;

class MeetingRoomCalendarListener implements OnCalendarChangedListener {
    final MeetingRoomFragment fragment;

    MeetingRoomCalendarListener(MeetingRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateChanged(NDate date, boolean isClick) {


        int year = date.getLocalDate().getYear();
        int month = date.getLocalDate().getMonthOfYear();
        int day = date.getLocalDate().getDayOfMonth();

        // Written as year-month-day, with the month padded to two digits and the day left as is,
        // so month 3 and day 5 give year-03-5.
        String time = year + "-" + (month < 10 ? "0" : "") + month + "-" + day;
        fragment.selectedDate = time;
        fragment.mStartTime = "";
        fragment.mEndTime = "";
        fragment.mNumber = "";

        // The label pads both parts, so month 3 and day 5 give 03月05日. The year is added in front
        // only when it differs from the current year.
        String dateLabel = (month < 10 ? "0" : "") + month + "月" + (day < 10 ? "0" : "") + day + "日";
        if (!DateUtils.getCurrentYear().equals(year + "")) {
            dateLabel = year + "年" + dateLabel;
        }
        fragment.dateText.setText(dateLabel);
        // today depends on this label matching displayDate exactly, and the back-to-today control
        // is hidden only in that case.
        if (dateLabel.equals(fragment.displayDate)) {
            fragment.todayBackView.setVisibility(View.GONE);
            fragment.today = true;
        } else {
            fragment.todayBackView.setVisibility(View.VISIBLE);
            fragment.today = false;
        }
        fragment.refreshLayout.autoRefresh();
    }

    @Override
    public void onCalendarStateChanged(boolean isCalendarUp) {
        fragment.switchView.setImageResource(isCalendarUp ? R.drawable.calendar_up : R.drawable.calendar_down);

    }
}
