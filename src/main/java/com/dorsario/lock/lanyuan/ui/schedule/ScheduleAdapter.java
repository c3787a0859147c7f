/*
 * Shows a schedule list of group headers and child entries, using each item's mKind as its view
 * type: kind 0 gets a ScheduleGroupViewHolder and any other kind a ScheduleChildViewHolder.
 * Binding calls the holder's item bind and then bindFragment with the fragment and position. Child
 * holders take the delete helper set at creation time, so setDeleteHelper must come before rows
 * are created.
 */
package com.dorsario.lock.lanyuan.ui.schedule;

import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.lanyuan.helper.ScheduleDeleteHelper;
import com.dorsario.lock.lanyuan.ui.scheduleholder.ScheduleChildViewHolder;
import com.dorsario.lock.lanyuan.ui.scheduleholder.ScheduleGroupViewHolder;
import com.dorsario.lock.lanyuan.ui.scheduleholder.ScheduleViewHolder;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.tjjrj.R;

import java.util.List;

public class ScheduleAdapter extends BaseRecyclerAdapter<ScheduledPartyBean, ScheduleViewHolder> {

    private ScheduleDeleteHelper deleteHelper;

    public ScheduleAdapter(BaseFragment fragment, List<ScheduledPartyBean> items) {
        super(fragment, items);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).mKind;
    }

    @Override
    protected void bindItem(ScheduleViewHolder holder, int position) {
        holder.bind(getItem(position));
        // Child holders keep this position as the index their delete button removes.
        holder.bindFragment(getFragment(), getItem(position), position);
    }

    @Override
    protected ScheduleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = getInflater().inflate(R.layout.schedule_choice_group, parent, false);
            return new ScheduleGroupViewHolder(view);
        } else {
            View view = getInflater().inflate(R.layout.schedule_choice_child, parent, false);
            // A holder created before setDeleteHelper keeps a null helper.
            return new ScheduleChildViewHolder(view, deleteHelper);
        }
    }

    public void setDeleteHelper(ScheduleDeleteHelper deleteHelper) {
        this.deleteHelper = deleteHelper;
    }
}
