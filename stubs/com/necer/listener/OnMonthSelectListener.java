// Stand-in for NCalendar (com.necer.ncalendar, not served by a registry): a day picked in a month view.
package com.necer.listener;

import com.necer.entity.NDate;

public interface OnMonthSelectListener {

    void onMonthSelect(NDate date, boolean isClick);
}
