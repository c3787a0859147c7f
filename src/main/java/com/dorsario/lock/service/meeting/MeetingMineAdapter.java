/*
 * Binds each MeetingBean in the list to a row showing a title with a status icon, a shortened
 * organisation name, the room, a formatted time range and a type label. A switch on the app status
 * code picks the tag colour, the status text, the icon, and whether the bottom action bar shows.
 * For statuses 1 to 3, the action button opens a confirmation dialog on the owning fragment, which
 * then cancels or ends the meeting by id. Tapping the whole row opens the details screen with the
 * status and id.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.util.SpanUtils;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.util.List;

class MeetingMineAdapter extends BaseItemAdapter<MeetingBean> {

    /**
     * Hosting fragment. It supplies the context for the icon text and for navigation, and it shows
     * the dialogs and performs cancelling and early ending.
     */
    final MeetingMineFragment fragment;

    MeetingMineAdapter(MeetingMineFragment fragment, Context context, int layout, List<MeetingBean> data) {
        super(context, layout, data);
        this.fragment = fragment;
    }

    @Override
    public void bindItemView(CommonViewHolder holder, final MeetingBean obj) {
        holder.setText(R.id.tv_meeting_title, obj.getTitle());
        // A name longer than six characters keeps its first six characters plus "...". For
        // example, an eight-character name becomes nine characters long.
        String orgName = obj.getStaff().getOrgName();
        if (orgName.length() > 6) {
            orgName = orgName.substring(0, 6) + "...";
        }
        // The shortened name is written back into the bean. A later bind of the same bean sees the
        // nine-character value, which is cut again to the same result.
        obj.getStaff().setOrgName(orgName);
        holder.setText(R.id.tv_meeting_room_name, obj.getMeetingRoomName());
        holder.setText(R.id.tv_orgName, obj.getStaff().getOrgName());
        holder.setText(R.id.tv_time,
                MiscUtils.formatDateRange(
                        obj.getStartTime(),
                        obj.getEndTime()
                ));
        //设置会议类型
        holder.setButtonText(R.id.btn_type, MiscUtils.meetingTypeLabel(obj.getMeetingType()));

        // Stays 0 when the status is outside 1–6. In that case no branch runs, so this bind does
        // not touch the bottom bar, the tag or the action button.
        int drawableId = 0;
        switch (obj.getAppMeetingStatus()) {
            //审批中
            case 1:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.VISIBLE);//显示底部布局
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag);
                holder.setButtonText(R.id.btn_meeting_me_finish_layout, "撤销");
                // Cancelling happens only after the user confirms in the fragment's dialog. The id
                // is captured from this row's bean.
                holder.setOnClickListener(R.id.btn_meeting_me_finish_layout, view -> {
                    fragment.showConfirmDialog("提示", "确认撤销会议申请?", view1 -> {
                        fragment.cancelMeeting(obj.getId());
                    });
                });
                holder.setText(R.id.btn_state, "审批中");
                drawableId = R.drawable.icon_meeting_approval;
                break;
            //未开始
            case 2:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.VISIBLE);//显示底部布局
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_blue);
                holder.setText(R.id.btn_state, "未开始");
                // A meeting that has not started can still be withdrawn, with the same
                // confirmation and cancel call as status 1.
                holder.setButtonText(R.id.btn_meeting_me_finish_layout, "撤销");
                holder.setOnClickListener(R.id.btn_meeting_me_finish_layout, view -> {
                    fragment.showConfirmDialog("提示", "确认撤销会议申请?", view1 -> {
                        fragment.cancelMeeting(obj.getId());
                    });
                });
                drawableId = R.drawable.icon_meeting_notarrived;
                break;
            //进行中
            case 3:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.VISIBLE);//显示底部布局
                holder.setButtonText(R.id.btn_meeting_me_finish_layout, "提前结束");
                // A running meeting offers ending early instead of withdrawal, again behind a
                // confirmation dialog.
                holder.setOnClickListener(R.id.btn_meeting_me_finish_layout, view -> {
                    fragment.showConfirmDialog("提示", "确认提前结束会议吗?", view1 -> {
                        fragment.endMeetingEarly(obj.getId());
                    });
                });
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_green);
                holder.setText(R.id.btn_state, "进行中");
                drawableId = R.drawable.icon_meeting_processing;
                break;
            //已结束
            case 4:
                // Statuses 4 to 6 hide the action bar, and no button listener is set for them.
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);//隐藏底部布局
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_green);
                holder.setText(R.id.btn_state, "已结束");
                drawableId = R.drawable.icon_meeting_over;
                break;
            //已驳回
            case 5:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);//隐藏底部布局
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_orange);
                holder.setText(R.id.btn_state, "已驳回");
                drawableId = R.drawable.icon_meeting_notapproved;
                break;
            //已撤销
            case 6:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);//隐藏底部布局
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_orange);
                holder.setText(R.id.btn_state, "已撤销");
                drawableId = R.drawable.icon_meeting_cancel;
                break;
        }
        // Replaces the plain title set at the start with one carrying the status icon chosen
        // above.
        holder.setText(R.id.tv_meeting_title, SpanUtils.buildIconText(fragment.getContext(), obj.getTitle(), drawableId));
        holder.getRootView().setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // The status is passed as a string, so status 3 becomes "3", alongside the meeting id.
            bundle.putString("meeting_state", "" + obj.getAppMeetingStatus());
            bundle.putString("meeting_id", obj.getId());
            MeetingDetailsFragment.startWithArgs(fragment.getContext(), bundle);
        });
    }
}
