/*
 * Closes a meeting row's reject panel and shows its action buttons again, undoing
 * ApproveRejectClickListener on the same holder. It only touches views inside the holder it was
 * created with.
 */
package com.dorsario.lock.service.adapter;

import android.view.View;

import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

class ApproveCancelClickListener implements View.OnClickListener{
    final MeetingAdapter meetingAdapter;

    final CommonViewHolder holder;
    ApproveCancelClickListener(MeetingAdapter adapter, CommonViewHolder commonViewHolder) {
        this.meetingAdapter = adapter;
        this.holder = commonViewHolder;
    }

    @Override
    public void onClick(View view) {
        holder.getView(R.id.ll_reject_layout).setVisibility(View.GONE);
        holder.getView(R.id.ll_meeting_action_layout).setVisibility(View.VISIBLE);
    }
}
