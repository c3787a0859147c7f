/*
 * Shows the items list in a pull-to-refresh recycler with MeetingListAdapter rows. The list is
 * shown when the view is ready and shown again on every refresh, with no loading here, so rows
 * come only from whatever fills items.
 */
package com.dorsario.lock.lanyuan.station.fragments;

import android.view.View;

import com.dorsario.lock.fragments.PullToRefreshRecyclerFragment;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.ui.schedule.MeetingListAdapter;
import com.dorsario.lock.lanyuan.ui.scheduleholder.MeetingViewHolder;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class StationRecyclerFragment extends PullToRefreshRecyclerFragment<MeetingListBean, MeetingViewHolder> {
    /**
     * Package-visible and starts empty; each show and refresh displays its contents as they are.
     */
    ArrayList<MeetingListBean> items = new ArrayList<>();

    @Override
    protected BaseRecyclerAdapter<MeetingListBean, MeetingViewHolder> createDataAdapter(int viewType) {
        return new MeetingListAdapter(getContext());
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        showItems(items);
    }

    @Override
    protected void onRefreshRequested() {
        showItems(items);
    }

    @Override
    protected int getDividerHeight() {
        return R.drawable.recycler_divider;
    }
}
