/*
 * Binds the meeting room rows for MeetingRoomFragment: each row shows capacity, name and type,
 * plus morning and afternoon time bars built from the room's booked times on the fragment's
 * selectedDate. A row with no free slot in either bar shows the 已占满 badge. Tapping a row opens
 * MeetingBookFragment with the room and the selected date.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.been.MeetingRoomBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.view.TimeViewItem;
import com.dorsario.tjjrj.R;

import java.util.List;

class MeetingRoomAdapter extends BaseItemAdapter<MeetingRoomBean> {
    final MeetingRoomFragment fragment;

    MeetingRoomAdapter(MeetingRoomFragment fragment, Context context, int layoutId, List<MeetingRoomBean> datas) {
        super(context, layoutId, datas);
        this.fragment = fragment;
    }

    @Override
    public void bindItemView(CommonViewHolder carHolder, final MeetingRoomBean bean) {
        carHolder.setText(R.id.tv_people_count, bean.getNumber() + "人间");
        carHolder.setText(R.id.tv_meeting_room_name, bean.getName());
        carHolder.setText(R.id.tv_meeting_room_type, bean.getTypeName());


        TimeViewItem amTimeView = (TimeViewItem) carHolder.getView(R.id.view_meeting_room_am);
        TimeViewItem pmTimeView = (TimeViewItem) carHolder.getView(R.id.view_meeting_room_pm);
        amTimeView.setTimeStates(bean.getMeetingTimeList(), fragment.selectedDate);
        pmTimeView.setTimeStates(bean.getMeetingTimeList(), fragment.selectedDate);
        // The badge is hidden when either half of the day has at least one available time. For
        // example, 0 free in the morning and 2 in the afternoon hides it, and only 0 and 0 shows
        // it.
        if (amTimeView.getAvailableTimesList().size() > 0 || pmTimeView.getAvailableTimesList().size() > 0) {
            carHolder.getView(R.id.btn_state).setVisibility(View.GONE);
        } else {
            carHolder.setText(R.id.btn_state, "已占满");
            carHolder.getView(R.id.btn_state).setVisibility(View.VISIBLE);
        }
        // selectedDate is read when the row is tapped, not when it is bound, so the tap sends
        // whatever date the fragment holds at that moment.
        carHolder.itemView.setOnClickListener(v -> {

            Bundle bundle = new Bundle();
            bundle.putParcelable("MeetingRoomBean", bean);
            bundle.putString("meetingDate", fragment.selectedDate);
            MeetingBookFragment.launchWithBundle(fragment.getContext(), bundle);

        });
    }
}
