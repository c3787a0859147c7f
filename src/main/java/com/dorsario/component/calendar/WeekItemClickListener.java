/*
 * Reacts to a tap on a day in a week grid. The tapped date becomes the selected date and is posted
 * as a DateSelectEvent only when its millis lie strictly between the fragment calendar's time and
 * the current time. An ItemClickEvent is posted on every tap either way.
 */
package com.dorsario.component.calendar;

import android.view.View;
import android.widget.AdapterView;

class WeekItemClickListener implements AdapterView.OnItemClickListener {

    final WeekFragment fragment;

    WeekItemClickListener(WeekFragment weekFragment) {
        this.fragment = weekFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.adapter.getItem(position).getMillis() < System.currentTimeMillis()) {
            if (fragment.adapter.getItem(position).getMillis() > fragment.calendar.getTimeInMillis()) {
                // selectedDate is static on WeekFragment, so one value is shared across all
                // fragment instances.
                WeekFragment.selectedDate = fragment.adapter.getItem(position);
                CalendarBus.getInstance().post(new DateSelectEvent(fragment.adapter.getItem(position)));
            }
        }
        CalendarBus.getInstance().post(new ItemClickEvent());
    }
}
