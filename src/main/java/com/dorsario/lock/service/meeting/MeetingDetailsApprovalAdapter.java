/*
 * Binds each approval record as one timeline row on the meeting details screen. It uses the same
 * layout ids and status codes "0" to "4" as the approval details rows. It reads owner.flowNodes to
 * find the last row and owner.meetingBean for the organiser's id and the meeting status. Reminders
 * go through the owner's showConfirmDialog and sendRemind. It also differs in a few places: the
 * current user's first row uses literal text, and case "0" drops the time view entirely. Case "2"
 * greys the time text, and case "4" hides the time with GONE.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.util.List;

class MeetingDetailsApprovalAdapter extends BaseItemAdapter<MeetingBean> {

    /**
     * Owning fragment, which supplies flowNodes, meetingBean, resources, the confirm dialog and
     * the remind request.
     */
    final MeetingDetailsFragment owner;

    MeetingDetailsApprovalAdapter(MeetingDetailsFragment owner, Context context, int layoutResId, List<MeetingBean> data) {
        super(context, layoutResId, data);
        this.owner = owner;
    }

    @Override
    public void bindItemView(final CommonViewHolder holder, final MeetingBean t) {
        final int position = holder.getItemPosition();
        holder.getView(R.id.line_up).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // The last row is found from owner.flowNodes, not from this adapter's data list.
        holder.getView(R.id.line_down).setVisibility(position == owner.flowNodes.size() - 1 ? View.INVISIBLE : View
                .VISIBLE);

        holder.setText(R.id.tv_time_or_reminder, MiscUtils.formatDateTimeMinutes(t.getCreateTime()));

        // Same six-character cut as the other approval rows. For example, "Abcdefgh" becomes
        // "Abcdef...", and the cut name is stored back into the bean.
        String nameStr = t.getStaff().getName();

        if (nameStr.length() > 6) {
            nameStr = nameStr.substring(0, 6) + "...";
        }
        t.getStaff().setName(nameStr);
        SpannableString showName = new SpannableString(t.getStaff().getName() + " " + t.getNodeName());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#666666"));
        // Greys everything after the name, meaning the space and the node name, from index
        // name.length() to the end.
        showName.setSpan(span, t.getStaff().getName().length(), showName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        // The first row shows only the name. Later rows show the name followed by the grey node
        // name.
        holder.setText(R.id.tv_name, position == 0 ? t.getStaff().getName() : showName);
        holder.setText(R.id.tv_name_state, t.getAuditStatusStr());


        if (position == 0) {
            holder.setText(R.id.tv_name_state, owner.getResources().getString(R.string.approval));
        }

        // When the first row belongs to the logged-in user, the name is replaced with literal text
        // instead of a string resource.
        if (t.getStaff().getId().equals(AppPreferences.getUserOfficeId(owner.getContext())) && position == 0) {
            holder.setText(R.id.tv_name, "我");
            holder.setText(R.id.tv_name_state, owner.getResources().getString(R.string.approval));
        }

        holder.setAvatar(R.id.iv_avatar, t.getStaff().getAvatar());
        // Made visible again before the switch, because case "0" hides this label on a reused row.
        holder.getView(R.id.tv_name_state).setVisibility(View.VISIBLE);
        // Only statuses "0" to "4" are handled. Other values show the status label and otherwise
        // keep whatever the recycled row last showed.
        switch (t.getAuditStatus()) {
            case "0":
                holder.getView(R.id.tv_state).setVisibility(View.GONE);
                holder.getView(R.id.tv_name_state).setVisibility(View.GONE);
                // Unlike the approval details rows, the time is GONE here, so it takes no space.
                holder.getView(R.id.tv_time_or_reminder).setVisibility(View.GONE);
                holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                holder.getView(R.id.tv_reject_reason).setVisibility(View.GONE);
                break;
            case "1":
                holder.setText(R.id.tv_name_state, owner.getString(R.string.approval_on));
                holder.getView(R.id.tv_time_or_reminder).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_name_state)).setTextColor(owner.getContext().getResources().getColor(R
                        .color.ease_orange));
                // Zero reminders: the remind button appears only for the meeting's own staff
                // member. Otherwise the status view is shown instead of the button.
                if (t.getAuditRemindTimes() <= 0) {
                    if (AppPreferences.getUserOfficeId(owner.getContext()).equals(owner.meetingBean.getStaff().getId())) {
                        holder.getView(R.id.tv_reminder).setVisibility(View.VISIBLE);
                    }
                    holder.getView(R.id.tv_state).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                    holder.getView(R.id.tv_state).setVisibility(View.VISIBLE);
                }
                // The click checks the remind count again and shows a toast if a reminder was
                // already sent. Otherwise it asks for confirmation before sendRemind is called
                // with the record's ids.
                holder.getView(R.id.tv_reminder).setOnClickListener(v -> {
                    if (t.getAuditRemindTimes() > 0) {
                        Toast.makeText(owner.getContext(), owner.getString(R.string.already_remind), Toast
                                .LENGTH_SHORT).show();
                        return;
                    }
                    owner.showConfirmDialog(owner.getString(R.string.my_alert),
                            owner.getString(R.string.have_need_remind),
                            v1 -> owner.sendRemind(t.getMeetingId(), t.getFlowId(), t.getNodeId(),
                                    t.getStaffId(), t.getId()));
                });
                holder.getView(R.id.tv_reject_reason).setVisibility(View.GONE);
                // Runs after the branches above: on the user's own step, or when the meeting
                // status is 6 or 4, both the remind button and the status view are hidden.
                if (t.getStaff().getId().equals(AppPreferences.getUserOfficeId(owner.getContext()))
                        || owner.meetingBean.getAppMeetingStatus() == 6
                        || owner.meetingBean.getAppMeetingStatus() == 4
                        ) {
                    holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                    holder.getView(R.id.tv_state).setVisibility(View.GONE);
                }
                break;
            case "2":
                // Approved: shows the update time in grey, the green agreed label and the remark.
                holder.setText(R.id.tv_time_or_reminder, MiscUtils.formatDateTimeMinutes(t.getUpdateTime()));
                holder.setText(R.id.tv_name_state, owner.getString(R.string.already_agree));
                ((TextView) holder.getView(R.id.tv_name_state)).setTextColor(owner.getContext().getResources().getColor(R.color
                                .ease_btn_green_noraml));

                ((TextView) holder.getView(R.id.tv_time_or_reminder)).setTextColor(owner.getContext().getResources().getColor
                        (R.color.meeting_text_gray_999));
                holder.setText(R.id.tv_reject_reason, t.getRemark());

                holder.getView(R.id.tv_state).setVisibility(View.GONE);
                holder.getView(R.id.tv_reject_reason).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                break;
            case "3":
                // Rejected-style row: the label text from getAuditStatusStr() stays, now in red,
                // with the update time and remark shown.
                holder.setText(R.id.tv_time_or_reminder, MiscUtils.formatDateTimeMinutes(t.getUpdateTime()));
                ((TextView) holder.getView(R.id.tv_name_state)).setTextColor(owner.getContext().getResources().getColor(R
                        .color.color_state_red));
                holder.setText(R.id.tv_reject_reason, t.getRemark());
                holder.getView(R.id.tv_reject_reason).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_time_or_reminder).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_state).setVisibility(View.GONE);
                holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                break;
            case "4":
                holder.setText(R.id.tv_name_state, owner.getString(R.string.already_cancel));
                ((TextView) holder.getView(R.id.tv_name_state)).setTextColor(owner.getContext().getResources().getColor(R
                        .color.color_state_red));
                holder.getView(R.id.tv_state).setVisibility(View.GONE);
                // The GONE two lines below overrides this, so the remind button ends up hidden for
                // a cancelled step.
                holder.getView(R.id.tv_reminder).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_time_or_reminder).setVisibility(View.GONE);
                holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                holder.getView(R.id.tv_reject_reason).setVisibility(View.GONE);

                break;
        }

    }


}
