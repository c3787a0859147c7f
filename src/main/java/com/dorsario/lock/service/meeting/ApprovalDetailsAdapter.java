/*
 * Binds each approval record as one row of a vertical timeline. For each row it hides the
 * connector lines at the two ends, shortens the staff name, and adds the node name in grey. It
 * picks the status label, its colour and which extra views show from the record's audit status
 * string. For pending records it wires a remind button. It reads shared state from the owning
 * fragment: flowNodes to find the last row, and meeting for the organiser's id and the meeting
 * status. Reminders go back through the fragment's showConfirmDialog and sendRemind.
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

class ApprovalDetailsAdapter extends BaseItemAdapter<MeetingBean> {

    /**
     * Owning fragment, which supplies flowNodes, meeting, strings, the context, the confirm dialog
     * and the remind request.
     */
    final MeetingApprovalDetailsFragment owner;


    ApprovalDetailsAdapter(MeetingApprovalDetailsFragment owner, Context context, int layoutResId, List<MeetingBean> data) {
        super(context, layoutResId, data);
        this.owner = owner;
    }

    @Override
    public void bindItemView(final CommonViewHolder holder, final MeetingBean t) {
        // The holder's position decides the first-row and last-row handling below, not anything in
        // the record itself.
        final int position = holder.getItemPosition();
        holder.getView(R.id.line_up).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // The last row is judged against owner.flowNodes rather than this adapter's data list, so
        // the bottom line hides only at index flowNodes.size() - 1.
        holder.getView(R.id.line_down).setVisibility(position == owner.flowNodes.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.setText(R.id.tv_time_or_reminder, MiscUtils.formatDateTimeMinutes(t.getCreateTime()));

        String nameStr = t.getStaff().getName();

        // Names longer than six characters keep their first six and gain "...". For example, a
        // seven-letter name "Abcdefg" becomes "Abcdef...".
        if (nameStr.length() > 6) {
            nameStr = nameStr.substring(0, 6) + "...";
        }
        // The shortened name is written back into the bean, so later reads see it. A rebind gives
        // the same text because the first six characters do not change.
        t.getStaff().setName(nameStr);
        SpannableString showName = new SpannableString(t.getStaff().getName() + " " + t.getNodeName());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#666666"));
        // The grey span runs from the end of the name to the end of the string. It covers the
        // space and the node name. For example, name "Li Wei" (6 chars) and node "Head" colour
        // chars 6 to 11.
        showName.setSpan(span, t.getStaff().getName().length(), showName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The first row shows only the plain name, without the node name or the grey span.
        holder.setText(R.id.tv_name, position == 0 ? t.getStaff().getName() : showName);
        holder.setText(R.id.tv_name_state, t.getAuditStatusStr());
        if (position == 0) {
            holder.setText(R.id.tv_name_state, owner.getString(R.string.approval));
        }

        // Overrides the first row when its staff member is the logged-in user, comparing the staff
        // id with the stored office id.
        if (t.getStaff().getId().equals(AppPreferences.getUserOfficeId(owner.getContext())) && position == 0) {
            holder.setText(R.id.tv_name, owner.getString(R.string.mine));
            holder.setText(R.id.tv_name_state, owner.getString(R.string.approval));
        }

        holder.setAvatar(R.id.iv_avatar, t.getStaff().getAvatar());
        // Reset to visible before the switch, because case "0" hides this label and rows are
        // reused between binds.
        holder.getView(R.id.tv_name_state).setVisibility(View.VISIBLE);
        // Only audit statuses "0" to "4" are handled. Any other value shows the status label and
        // otherwise leaves the visibilities and colours from the previous bind of this row.
        switch (t.getAuditStatus()) {
            // Not-yet-reached step: only name and avatar remain. The time view is INVISIBLE rather
            // than GONE, so it still keeps its space in the layout.
            case "0":
                holder.getView(R.id.tv_state).setVisibility(View.GONE);
                holder.getView(R.id.tv_name_state).setVisibility(View.GONE);
                holder.getView(R.id.tv_time_or_reminder).setVisibility(View.INVISIBLE);
                holder.getView(R.id.tv_reject_reason).setVisibility(View.GONE);
                holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                break;
            case "1":
                holder.setText(R.id.tv_name_state, owner.getString(R.string.approval_on));
                ((TextView) holder.getView(R.id.tv_name_state)).setTextColor(owner.getContext().getResources().getColor(R.color.ease_orange));
                holder.getView(R.id.tv_time_or_reminder).setVisibility(View.GONE);
                // No reminder sent yet. The remind button is shown only when the logged-in user is
                // the meeting's own staff member. With one or more reminders, the status view
                // shows instead.
                if (t.getAuditRemindTimes() <= 0) {
                    holder.getView(R.id.tv_state).setVisibility(View.GONE);
                    if (AppPreferences.getUserOfficeId(owner.getContext()).equals(owner.meeting.getStaff().getId())) {
                        holder.getView(R.id.tv_reminder).setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                    holder.getView(R.id.tv_state).setVisibility(View.VISIBLE);
                }

                // The remind count is checked again at click time. An already-reminded record
                // gives a toast. Otherwise a confirm dialog appears, and on confirm it sends the
                // meeting, flow, node, staff and record ids.
                holder.getView(R.id.tv_reminder).setOnClickListener(v -> {
                    if (t.getAuditRemindTimes() > 0) {
                        Toast.makeText(owner.getContext(), R.string.already_remind, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    owner.showConfirmDialog(owner.getString(R.string.my_alert),
                            owner.getString(R.string.have_need_remind),
                            v1 -> owner.sendRemind(t.getMeetingId(), t.getFlowId(), t.getNodeId(),
                                    t.getStaffId(), t.getId()));
                });
                holder.getView(R.id.tv_reject_reason).setVisibility(View.GONE);

                // Applied after the branches above, so it wins over them. No remind button or
                // status view is shown on the user's own step, or when the meeting status is 6 or
                // 4.
                if (t.getStaff().getId().equals(AppPreferences.getUserOfficeId(owner.getContext()))
                        || owner.meeting.getAppMeetingStatus() == 6
                        || owner.meeting.getAppMeetingStatus() == 4
                        ) {
                    holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                    holder.getView(R.id.tv_state).setVisibility(View.GONE);
                }
                break;
            // Approved: the time switches to the update time and the remark is shown under the
            // name.
            case "2":
                holder.setText(R.id.tv_time_or_reminder, MiscUtils.formatDateTimeMinutes(t.getUpdateTime()));
                holder.setText(R.id.tv_name_state, owner.getString(R.string.already_agree));
                ((TextView) holder.getView(R.id.tv_name_state)).setTextColor(owner.getContext().getResources().getColor(R.color.ease_btn_green_noraml));
                holder.getView(R.id.tv_state).setVisibility(View.GONE);
                holder.setText(R.id.tv_reject_reason, t.getRemark());
                holder.getView(R.id.tv_reject_reason).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_time_or_reminder).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                break;
            // The label keeps getAuditStatusStr() and is only recoloured red. The update time and
            // the remark are shown, as in case "2".
            case "3":
                holder.setText(R.id.tv_time_or_reminder, MiscUtils.formatDateTimeMinutes(t.getUpdateTime()));
                ((TextView) holder.getView(R.id.tv_name_state)).setTextColor(owner.getContext().getResources().getColor(R.color.color_state_red));
                holder.setText(R.id.tv_reject_reason, t.getRemark());
                holder.getView(R.id.tv_reject_reason).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_time_or_reminder).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_state).setVisibility(View.GONE);
                holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                break;
            // Cancelled step: red label, no remark, and the time is hidden but still keeps its
            // space.
            case "4":
                holder.setText(R.id.tv_name_state, owner.getString(R.string.already_cancel));
                ((TextView) holder.getView(R.id.tv_name_state)).setTextColor(owner.getContext().getResources().getColor(R.color.color_state_red));
                holder.getView(R.id.tv_state).setVisibility(View.GONE);
                holder.getView(R.id.tv_reject_reason).setVisibility(View.GONE);
                holder.getView(R.id.tv_time_or_reminder).setVisibility(View.INVISIBLE);
                holder.getView(R.id.tv_reminder).setVisibility(View.GONE);
                break;

        }


    }
}
