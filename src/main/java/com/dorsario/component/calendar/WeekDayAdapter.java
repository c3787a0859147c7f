/*
 * Feeds a row of seven weekday abbreviations, starting with Monday, to an adapter view owned by a
 * WeekCalendar. A view is inflated from the week day item layout only when no recycled view is
 * offered. Its text is then set from the array, and its color comes from the calendar's style
 * attributes when those exist.
 */
package com.dorsario.component.calendar;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.strings.LayoutIds;
import app.resource.ResourceIds;
import com.dorsario.lock.StyleableAttrs;

class WeekDayAdapter extends BaseAdapter {

    private String[] weekDays;
    final WeekCalendar weekCalendar;

    WeekDayAdapter(WeekCalendar weekCalendar) {
        weekDays = createWeekDays();
        this.weekCalendar = weekCalendar;
    }

    private String[] createWeekDays() {
        return new String[]{"MO", "TU", "WE", "TH", "FR", "SA", "SU"};
    }

    @Override
    public int getCount() {
        return weekDays.length;
    }

    @Override
    public String getItem(int position) {
        // Valid positions are 0 to 6; any other position throws ArrayIndexOutOfBoundsException.
        return weekDays[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell the weekdays apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null parent drops the root's layout params from the XML, which is
            // why the InflateParams lint warning is suppressed on this method.
            convertView = LayoutInflater.from(weekCalendar.getContext()).inflate(LayoutIds.week_day_grid_item, null);
        }
        TextView weekDayTextView = (TextView) convertView.findViewById(ResourceIds.daytext);

        weekDayTextView.setText(weekDays[position]);
        // Without style attributes, a recycled view keeps the color it already had. When the
        // attribute is missing from the set, -1 is passed on as the color.
        if (weekCalendar.styleAttrs != null) {
            weekDayTextView.setTextColor(weekCalendar.styleAttrs.getColor(StyleableAttrs.WeekCalendar_weekCalTextColor, -1));
        }

        return convertView;
    }
}
