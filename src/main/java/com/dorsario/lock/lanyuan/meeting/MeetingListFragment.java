/*
 * Shows a paged list of bookable meeting rooms and opens a room's booking detail when one is
 * tapped. BaseListFragment drives the list through createAdapter, getEmptyText, getType and
 * getPageName. MeetingListAdapter renders each MeetingListBean through a MeetingItemHolder, which
 * it stores on the row view so recycled rows can reuse it. A tap runs two requests in sequence,
 * room info and then room stock, and launches MeetingAppointmentDetailFragment with both results
 * only when both succeed.
 */
package com.dorsario.lock.lanyuan.meeting;

import com.dorsario.lock.network.service.ApiClient;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.tracking.StatsReporter;
import chat.redpacket.ClickGuard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.office.fragments.BaseListFragment;
import com.dorsario.tjjrj.R;

public class MeetingListFragment extends BaseListFragment {
    private MeetingListAdapter adapter;
    @SuppressLint("ValidFragment")
    public MeetingListFragment(String merchantID) {
        // The merchant id is kept in an inherited field; the no-argument constructor leaves it
        // unset.
        mMerchantId = merchantID;
    }

    public MeetingListFragment() {
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The adapter is kept so onListItemClick can read the bean at the clicked position.
        return adapter = new MeetingListAdapter();
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.no_meeting_room_to_order);
    }

    @Override
    protected int getType() {
        return 2;
    }


    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        showWaitingProgress();
        // The second request is sent only from the first one's success callback, so the detail
        // screen never opens with half the data. The progress shown above is dismissed on each
        // exit path: success or either failure.
        sendRequest(ApiClient.getInstance().getVisitorApi().getSpaceInfo(adapter.getItem(position).mId),
                departmentBeanListResponse ->
                {
                    sendRequest(ApiClient.getInstance().getVisitorApi().getSpaceNum(adapter.getItem(position).mId, 0L),
                            stockMeetDayBeanList -> {
                                dismissProgress();
                                MeetingAppointmentDetailFragment.launch(getContext(),
                                        departmentBeanListResponse,stockMeetDayBeanList,adapter.getItem(position).mId);
                                // The statistics event is reported only after the detail screen
                                // has been launched with the space info, the stock list and the
                                // room id.
                                StatsReporter.reportEventValue(getContext(),
                                        "Click_Space_detail", "会议室详情");
                            },
                            e -> {
                                dismissProgress();
                                defaultRetrofitErrorHandle(e);
                            });

                },
                e -> {
                    dismissProgress();
                    defaultRetrofitErrorHandle(e);
                });
    }

    @Override
    protected String getPageName() {
        return "会议室预订";
    }

    /**
     * Uses the view-holder pattern: a row is inflated and given a new holder only when no recycled
     * view is supplied.
     */
    class MeetingListAdapter extends ListAdapter<MeetingListBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MeetingItemHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_station_view, parent, false);
                holder = new MeetingItemHolder(convertView);
            } else {
                // The holder constructor stores itself as the row's tag, so every recycled row
                // already carries one.
                holder = (MeetingItemHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }


        /**
         * Plain delegation; onListItemClick relies on it to read the room id at a position.
         */
        @Override
        public MeetingListBean getItem(int position) {
            return super.getItem(position);
        }


    }

    /**
     * Looks up a row's child views once by id and fills them from a MeetingListBean on each bind.
     */
    public static class MeetingItemHolder {

        private final View itemView;
        private final ImageView buildingIconView;
        private final TextView areaView;
        private final TextView buildingNameView;
        private final TextView nameView;
        private final ImageView pictureView;

        public MeetingItemHolder(View itemView) {
            // Setting the tag here is what lets getView recover this holder from a recycled row.
            itemView.setTag(this);
            this.itemView = itemView;
            nameView = findViewById(R.id.tv_item_name);
            buildingIconView = findViewById(R.id.iv_building);
            buildingNameView = findViewById(R.id.tv_building_name);
            areaView = findViewById(R.id.tv_building_area);
            pictureView = findViewById(R.id.iv_image);
        }

        public void bind(MeetingListBean meetingListBean) {
            // The picture is loaded before any null check, so it updates even when the text fields
            // are skipped; the same placeholder covers both loading and failure.
            DrawableRequestBuilder<String> rb = Glide.with(getContext())
                    .load(meetingListBean.mListPicture);
            rb.placeholder(R.drawable.place_holder_16_9);
            rb.error(R.drawable.place_holder_16_9);
            rb.into(pictureView);

            // With a null name, none of the three text views is updated for this bean.
            if (meetingListBean.mName == null) return;
            // 名称过长时截断并追加省略号
            String name = meetingListBean.mName;
            // Drops one character from the end at a time until ClickGuard.textLength reports 12 or
            // less. For example, a name measuring 14 is trimmed until it measures 12 or less, then
            // gets "..." appended because it is now shorter than the original.
            while (ClickGuard.textLength(name) > 12) {
                name = name.substring(0, name.length() - 1);
            }

            if (name.length() < meetingListBean.mName.length()) {
                name = name + "...";
            }

            nameView.setText(name);

            // A null building name skips both the building and the area text, but the name set
            // above stays.
            if (meetingListBean.mBuildingName == null) return;
            String buildingName = meetingListBean.mBuildingName;
            while (ClickGuard.textLength(buildingName) > 12) {
                buildingName = buildingName.substring(0, buildingName.length() - 1);
            }

            if (buildingName.length() < meetingListBean.mBuildingName.length()) {
                buildingName = buildingName + "...";
            }
            // Both values go through localized format strings; the area shows the bean's
            // mProportion as given.
            buildingNameView.setText(String.format(getContext().getString(R.string.building_name), buildingName));
            areaView.setText(String.format(getContext().getString(R.string.space_area), meetingListBean.mProportion));
        }

        /**
         * Unchecked cast to whatever view type the caller assigns the result to; an id whose view
         * has another type fails with ClassCastException at that assignment.
         */
        protected <V extends View> V findViewById(int id) {
            return (V) itemView.findViewById(id);
        }

        public Context getContext() {
            return itemView.getContext();
        }

    }

}
