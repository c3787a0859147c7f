// Stand-in for NCalendar (com.necer.ncalendar, not served by a registry): date and state changes.
package com.necer.listener;

import com.necer.entity.NDate;

public interface OnCalendarChangedListener {

    /** The selected day changed; isClick is true when the user tapped it. */
    void onDateChanged(NDate date, boolean isClick);

    /** The calendar switched between month (true) and week (false) view. */
    void onCalendarStateChanged(boolean isMonthState);
}
