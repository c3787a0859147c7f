/*
 * Holder for meeting rows whose bind is empty, so each row shows its inflated layout without item
 * data.
 */
package com.dorsario.lock.lanyuan.ui.scheduleholder;

import com.dorsario.component.base.BaseFragment;
import android.view.View;

import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.service.holder.BaseHolder;

public class MeetingViewHolder extends BaseHolder<MeetingListBean> {
    public MeetingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(BaseFragment fragment, MeetingListBean meetingListBean) {

    }
}
