/*
 * Renders meeting rows for a list in one of two modes chosen by type. Type 0 shows the approve and
 * reject actions, and any other type shows a cancel button instead. Each bind sets the reject
 * toggle listeners, a shortened organisation name, title, room, time range, meeting type and a
 * status tag taken from the meeting's app status. Tapping the row opens
 * MeetingApprovalDetailsFragment for that meeting id.
 */
package com.dorsario.lock.service.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.meeting.MeetingApprovalDetailsFragment;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

public class MeetingAdapter extends ListAdapter<MeetingBean> {
    private int type = 0;


    public MeetingAdapter(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        // Rows are recycled through the view tag, so every view this method touches is set again
        // on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_approval_waiting, parent, false);
            holder = new CommonViewHolder(parent.getContext(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        MeetingBean bean = getItem(position);
        // These visibilities are set on every bind, because rows are recycled: the reject panel a
        // tap opened on the row's previous meeting is closed again.
        holder.getView(R.id.ll_meeting_action_layout).setVisibility(this.type == 0 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.btn_meeting_cancel).setVisibility(this.type == 0 ? View.GONE : View.VISIBLE);
        holder.getView(R.id.ll_reject_layout).setVisibility(View.GONE);
        // New listeners bound to this holder are attached on every bind.
        holder.setOnClickListener(R.id.btn_reject, new ApproveRejectClickListener(this,holder));
        holder.setOnClickListener(R.id.tv_cancel, new ApproveCancelClickListener(this,holder));

        // The shortened name is written back into the bean, so the cut is stored on the item
        // itself. For example, a 9-character name becomes its first 6 characters plus "...", again
        // 9 long, and a later bind cuts it to the same string. A null staff or name throws here.
        String name = bean.getMeetingStaff().getOrgName();
        if (name.length() > 6) {
            name = name.substring(0, 6) + "...";
        }
        bean.getMeetingStaff().setOrgName(name);
        holder.setText(R.id.tv_meeting_mine_name, bean.getTitle());
        holder.setText(R.id.tv_meeting_room_name, bean.getMeetingRoomName());
        holder.setText(R.id.tv_orgName, bean.getMeetingStaff().getOrgName());
        holder.setText(R.id.tv_time, MiscUtils.formatDateRange(bean.getStartTime(), bean.getEndTime()));
        holder.setButtonText(R.id.btn_type, MiscUtils.meetingTypeLabel(bean.getMeetingType()));
        // Statuses 1 to 6 each hide the bottom layout and set a status label and tag background,
        // and statuses 1 and 3 also relabel the cancel button. Any other value leaves whatever the
        // recycled row showed before.
        int status = bean.getAppMeetingStatus();
        switch (status) {
            case 1:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag);
                holder.setButtonText(R.id.btn_meeting_cancel, "撤销");
                holder.setText(R.id.btn_state, "审批中");
                break;
            case 2:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_blue);
                holder.setText(R.id.btn_state, "未开始");
                break;
            case 3:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.setButtonText(R.id.btn_meeting_cancel, "提前结束");
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_green);
                holder.setText(R.id.btn_state, "进行中");
                break;
            case 4:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_blue);
                holder.setText(R.id.btn_state, "已结束");
                break;
            case 5:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_orange);
                holder.setText(R.id.btn_state, "已驳回");
                break;
            case 6:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_green);
                holder.setText(R.id.btn_state, "已撤销");
                break;
        }
        CommonViewHolder finalHolder = holder;
        // The lambda captures this bind's bean, and it is replaced on every bind, so a recycled
        // row always opens its current meeting; isFinish is always passed as true.
        holder.itemView.setOnClickListener((View v)->
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("meeting_id", bean.getMeetingId());
                    bundle.putBoolean("isFinish", true);
                    MeetingApprovalDetailsFragment.launch(finalHolder.itemView.getContext(), bundle);
                });
        return convertView;
    }
}
