/*
 * Recycler adapter for MeetingListBean items that inflates item_station_view for each row,
 * whatever the view type. It hands each item, along with the adapter's fragment, to a
 * MeetingStationViewHolder to bind.
 */
package com.dorsario.lock.lanyuan.meetinglist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.meetinglist.holder.MeetingStationViewHolder;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.tjjrj.R;

public class MeetingStationAdapter extends BaseRecyclerAdapter<MeetingListBean, MeetingStationViewHolder> {

    public MeetingStationAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(MeetingStationViewHolder holder, int position) {
        holder.bind(getFragment(), getItem(position));
    }

    @Override
    protected MeetingStationViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.item_station_view, parent, false);
        return new MeetingStationViewHolder(view);
    }
}
