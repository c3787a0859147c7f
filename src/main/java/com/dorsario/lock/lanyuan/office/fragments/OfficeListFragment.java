/*
 * Lists independent offices. The base class fetches spaces of type INDEPENDENT_OFFICE, and
 * ItemAdapter renders each MeetingListBean row through ItemViewHolder. A tap opens the station
 * details page and reports a click event. getPageName and getEmptyText feed the base class's stats
 * report and empty view.
 */
package com.dorsario.lock.lanyuan.office.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chat.redpacket.ClickGuard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.lanyuan.meeting.MeetingListFragment;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.office.been.SpaceBookBean;
import com.dorsario.lock.lanyuan.station.fragments.StationDetailsFragment;
import com.dorsario.tjjrj.R;

import app.tracking.StatsReporter;

public class OfficeListFragment extends BaseListFragment {

    @Override
    protected int getType() {
        return SpaceBookBean.INDEPENDENT_OFFICE;
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.no_office_to_order);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new ItemAdapter();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Opens details with the bean at the tapped position in the adapter.
        super.onListItemClick(l, v, position, id);
        StationDetailsFragment.openStationDetails(this, (MeetingListBean) getListAdapter().getItem(position));
        StatsReporter.reportEventValue(getContext(), "Click_Mobile_space", "独立办公室详情");
    }

    public static class ItemViewHolder extends MeetingListFragment.MeetingItemHolder {
        /**
         * These lookups run after super(view) returns, as Java field initializers do.
         */
        private final TextView nameView = (TextView) findViewById(R.id.tv_item_name);
        private final TextView buildingView = (TextView) findViewById(R.id.tv_building_name);
        private final TextView areaView = (TextView) findViewById(R.id.tv_building_area);
        private final ImageView imageView = (ImageView) findViewById(R.id.iv_image);

        public ItemViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(MeetingListBean item) {
            // Shows place_holder_16_9 while the list picture loads and when it fails.
            DrawableRequestBuilder<String> builder = Glide.with(getContext())
                    .load(item.mListPicture);
            builder.placeholder(R.drawable.place_holder_16_9);
            builder.error(R.drawable.place_holder_16_9);
            builder.into(imageView);
            // The name and the building name go through ClickGuard.truncate, with limits of 120
            // and 100, before display.
            String mName = ClickGuard.truncate(item.mName, 120);
            nameView.setText(mName);
            String mBuildingName = ClickGuard.truncate(item.mBuildingName, 100);
            // The building name and the area are filled into the format strings building_name and
            // space_area.
            buildingView.setText(String.format(getContext().getString(R.string.building_name), mBuildingName));
            areaView.setText(String.format(getContext().getString(R.string.space_area), item.mProportion));
        }
    }

    private static class ItemAdapter extends ListAdapter<MeetingListBean> {

        /**
         * A fresh row gets a new holder, while a recycled row must already carry its
         * ItemViewHolder as its tag. Either way the holder is rebound to the item at this
         * position.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ItemViewHolder rowViewHolder;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_view, parent, false);
                rowViewHolder = new ItemViewHolder(view);
            } else {
                rowViewHolder = (ItemViewHolder) view.getTag();
            }
            rowViewHolder.bind(getItem(position));
            return view;
        }
    }

    @Override
    protected String getPageName() {
        // The base class sends this as the value of the View_Home_Office event.
        return "独立办公室";
    }
}
