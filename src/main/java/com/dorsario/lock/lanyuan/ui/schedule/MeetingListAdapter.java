/*
 * Recycler adapter for MeetingListBean items that inflates item_station_view for every row and
 * passes each item, with the adapter's fragment, to a MeetingViewHolder to bind.
 */
package com.dorsario.lock.lanyuan.ui.schedule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.lanyuan.ui.scheduleholder.MeetingViewHolder;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.tjjrj.R;

public class MeetingListAdapter extends BaseRecyclerAdapter<MeetingListBean,MeetingViewHolder> {
    public MeetingListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(MeetingViewHolder holder, int position) {
        holder.bind(getFragment(), getItem(position));
    }

    @Override
    protected MeetingViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.item_station_view, parent, false);
        return new MeetingViewHolder(view);
    }
}
