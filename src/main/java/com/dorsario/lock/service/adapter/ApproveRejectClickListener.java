/*
 * Opens a meeting row's reject panel in place of its action buttons, and
 * ApproveCancelClickListener reverses this. MeetingAdapter hides the panel again on each bind, so
 * the open state does not carry over to a recycled row.
 */
package com.dorsario.lock.service.adapter;

import android.view.View;

import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

class ApproveRejectClickListener implements View.OnClickListener{
    final MeetingAdapter meetingAdapter;
    final CommonViewHolder holder;
    ApproveRejectClickListener(MeetingAdapter adapter, CommonViewHolder commonViewHolder) {
        this.meetingAdapter = adapter;
        this.holder = commonViewHolder;
    }
    @Override
    public void onClick(View view) {
        holder.getView(R.id.ll_reject_layout).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_meeting_action_layout).setVisibility(View.GONE);
    }
}
