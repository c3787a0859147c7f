/*
 * Passes calendar callbacks on to a VisitorMineFragment. A picked date becomes the owner's
 * filterId and date label, and triggers a refresh once the owner has loaded; expanding or
 * collapsing the calendar swaps the toggle icon.
 */
package com.dorsario.lock.service.visitor;

import com.necer.listener.OnCalendarChangedListener;

import com.necer.entity.NDate;
import com.dorsario.tjjrj.R;

class CalendarListener implements OnCalendarChangedListener {
    final VisitorMineFragment owner;

    CalendarListener(VisitorMineFragment visitorMineFragment) {
        owner=visitorMineFragment;
    }

    @Override
    public void onDateChanged(NDate date, boolean b) {
        int yelow = date.getLocalDate().getYear();
        int monthOfYear = date.getLocalDate().getMonthOfYear();
        int dayOfMonth = date.getLocalDate().getDayOfMonth();
        // The parts are not zero-padded: year Y, month 3 and day 5 give "Y-3-5".
        owner.filterId=yelow+"-"+monthOfYear+"-"+dayOfMonth;
        owner.dateText.setText(owner.filterId);
        // Before the first load, only the filter and the label change.
        if(owner.loaded){
            owner.requestRefresh(true);
        }
    }

    @Override
    public void onCalendarStateChanged(boolean b) {
        owner.switchButton.setImageResource(b ? R.drawable.calendar_up : R.drawable.calendar_down);
    }
}
