/*
 * Recycler-based office list that shows the fragment's own items list through
 * MeetingStationAdapter instead of requesting data. Both the first view setup and each
 * pull-to-refresh simply show that list again.
 */
package com.dorsario.lock.lanyuan.office.fragments;

import android.view.View;

import com.dorsario.lock.fragments.PullToRefreshRecyclerFragment;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.meetinglist.adapter.MeetingStationAdapter;
import com.dorsario.lock.lanyuan.meetinglist.holder.MeetingStationViewHolder;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class OfficeRecyclerFragment extends PullToRefreshRecyclerFragment<MeetingListBean, MeetingStationViewHolder> {

    ArrayList<MeetingListBean> items = new ArrayList<>();

    @Override
    protected BaseRecyclerAdapter<MeetingListBean, MeetingStationViewHolder> createDataAdapter(int limit) {
        return new MeetingStationAdapter(getContext());
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        showItems(items);

    }

    @Override
    protected void onRefreshRequested() {
        // A refresh re-shows the same list; no network call is made here.
        showItems(items);
    }

    @Override
    protected int getDividerHeight() {
        return R.drawable.recycler_divider;
    }
}
