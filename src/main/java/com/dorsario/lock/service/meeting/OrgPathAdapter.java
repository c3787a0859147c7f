/*
 * Renders the department breadcrumb held in AddMeetingPeopleFragment.deptStack and lets the user
 * jump back to an earlier level. The last entry is inert. Tapping any other entry cuts the stack
 * down to that entry, redisplays it through deptAdapter and asks the fragment to apply that
 * department.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

class OrgPathAdapter extends BaseItemAdapter<OrgBean> {
    final AddMeetingPeopleFragment meetingFragment;

    OrgPathAdapter(AddMeetingPeopleFragment meetingFragment, Context context, int layoutId, List<OrgBean> data) {
        super(context, layoutId, data);
        this.meetingFragment = meetingFragment;
    }

    @Override
    public void bindItem(CommonViewHolder helper, final OrgBean item, int position) {

        helper.setText(R.id.tv_name, item.getName());
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        // Position is compared with deptAdapter's count, so only the final entry is greyed out.
        // Its listener is cleared because a recycled holder may still carry one from an earlier
        // binding.
        if(position == meetingFragment.deptAdapter.getItemCount() - 1) {
            tvName.setTextColor(meetingFragment.getResources().getColor(R.color.meeting_text_gray));
            helper.getView(R.id.iv_arrow_right).setVisibility(View.GONE);
            helper.itemView.setOnClickListener(null);
        } else {
            tvName.setTextColor(meetingFragment.getResources().getColor(R.color.meeting_theme_color));
            helper.getView(R.id.iv_arrow_right).setVisibility(View.VISIBLE);

            helper. itemView.setOnClickListener(view -> {
                    // Copies the stack up to and including the tapped index and stores the id of
                    // the entry right after it in pendingOrgId. For example, with stack [A,B,C],
                    // tapping B (index 1) gives [A,B] and sets pendingOrgId to C's id.
                    List<OrgBean> newList = new ArrayList<>();
                    for(int i=0; i<meetingFragment.deptStack.size(); i++) {
                        newList.add(meetingFragment.deptStack.get(i));
                        if(i == helper.getPosition()) {
                            if(i + 1 < meetingFragment.deptStack.size()) {
                                meetingFragment.pendingOrgId = meetingFragment.deptStack.get(i+1).getId();
                            }
                            break;
                        }
                    }
                    meetingFragment.deptStack = newList;
                    meetingFragment.deptAdapter.setData(meetingFragment.deptStack);
                    // Passes true here; OrgSelectAdapter passes false when drilling in.
                    meetingFragment.applyCheckToDept(item.getId(), meetingFragment.currentOrg, true);
            });
        }


    }

    @Override
    public void bindItemView(CommonViewHolder helper, OrgBean itme) {

    }
}
