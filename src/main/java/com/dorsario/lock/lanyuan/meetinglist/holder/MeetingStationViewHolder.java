/*
 * Holder for station rows whose bind is empty, so rows show the inflated layout unchanged by the
 * item's data.
 */
package com.dorsario.lock.lanyuan.meetinglist.holder;

import com.dorsario.component.base.BaseFragment;
import android.view.View;

import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.service.holder.BaseHolder;

public class MeetingStationViewHolder extends BaseHolder<MeetingListBean> {
    public MeetingStationViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(BaseFragment fragment, MeetingListBean meetingListBean) {
    }
}
