/*
 * Lists one CalendarConfig per row as a month calendar. Every holder gets its click controller
 * from the adapter's fragment, which must be a StationDetailsFragment or the cast in
 * createItemHolder throws.
 */
package com.dorsario.lock.lanyuan.ui.schedule;

import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.lanyuan.ui.scheduleholder.CalendarViewHolder;
import com.dorsario.lock.lanyuan.station.been.CalendarConfig;
import com.dorsario.lock.lanyuan.station.fragments.StationDetailsFragment;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.tjjrj.R;

import java.util.List;

public class StationCalendarAdapter extends BaseRecyclerAdapter<CalendarConfig, CalendarViewHolder> {
    public StationCalendarAdapter(BaseFragment fragment, List<CalendarConfig> list) {
        super(fragment, list);
    }

    @Override
    protected void bindItem(CalendarViewHolder holder, int position) {
        // The one-argument bind fills the calendar and header; the fragment overload that follows
        // is empty in CalendarViewHolder.
        holder.bind(getItem(position));
        holder.bind(getFragment(), getItem(position));
    }

    @Override
    protected CalendarViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.recycler_calendar_layout, parent, false);
        return new CalendarViewHolder(view, ((StationDetailsFragment) getFragment()).getClickController());
    }
}
