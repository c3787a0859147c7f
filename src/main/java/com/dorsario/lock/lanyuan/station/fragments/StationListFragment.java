/*
 * Lists bookable stations in BaseListFragment's paging list, with each row bound by
 * OfficeListFragment's item holder. Tapping a row hands its item to
 * StationDetailsFragment.openStationDetails, which fetches the space and opens its details, and
 * logs a click event.
 */
package com.dorsario.lock.lanyuan.station.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.tracking.StatsReporter;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.office.fragments.BaseListFragment;
import com.dorsario.lock.lanyuan.office.fragments.OfficeListFragment;
import com.dorsario.tjjrj.R;

public class StationListFragment extends BaseListFragment {

    @Override
    protected PageAdapter createAdapter(Context context) {
        return  new StationAdapter();
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.no_station_to_order);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The item's mId and mType drive the details requests and the label of the event logged
        // there.
        MeetingListBean meetingListBean = (MeetingListBean) getListAdapter().getItem(position);

        StationDetailsFragment.openStationDetails(this, meetingListBean);
        StatsReporter.reportEventValue(getContext(), "Click_Mobile_space", "移动工位详情");
    }

    @Override
    protected int getType() {
        return 0;
    }

    /**
     * New rows are inflated from item_station_view with a fresh holder; recycled rows get it back
     * from the view tag, which must hold a StationItemHolder or the cast fails.
     */
    private static class StationAdapter extends ListAdapter<MeetingListBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OfficeListFragment.ItemViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_view, parent, false);
                holder = new StationItemHolder(convertView);
            } else {
                holder = (StationItemHolder) convertView.getTag();
            }

            holder.bind(getItem(position));

            return convertView;
        }
    }

    /**
     * Reuses OfficeListFragment's row binding unchanged for the station layout.
     */
    private static class StationItemHolder extends OfficeListFragment.ItemViewHolder {

        private StationItemHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected String getPageName() {
        return "工位预订";
    }
}
