/*
 * Lists child departments for AddMeetingPeopleFragment, each with a select mark and a drill-in
 * arrow. Tapping the name or the mark toggles that department's check through CheckableOrgAdapter
 * and refreshes the fragment's selected count. The arrow pushes the department onto deptStack,
 * redraws the path and asks the fragment to open it.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.widget.ImageView;

import com.dorsario.lock.service.adapter.CheckableOrgAdapter;
import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.util.List;

class OrgSelectAdapter extends CheckableOrgAdapter {
    final AddMeetingPeopleFragment meetingFragment;

    OrgSelectAdapter(AddMeetingPeopleFragment meetingFragment, Context context, List<OrgBean> data, int layoutId) {
        super(context, data, layoutId);
        this.meetingFragment = meetingFragment;
    }

    @Override
    public void bindView(CommonViewHolder helper, final OrgBean item, final int position) {

        helper.setText(R.id.tv, item.getName());
        final ImageView cbDept = (ImageView) helper.getView(R.id.iv_select);
        cbDept.setSelected(item.isCheck());
        helper.setOnClickListeners(view -> {
            // The new state is the inverse of the mark as drawn, and bind set the mark from
            // item.isCheck().
            setItemChecked(position, !cbDept.isSelected());
            meetingFragment.refreshSelectedCount();
        }, new int[]{R.id.tv, R.id.iv_select});

        helper.setOnClickListener(R.id.iv_arrow_right, view ->{
            meetingFragment.deptStack.add(item);
            meetingFragment.deptAdapter.setData(meetingFragment.deptStack);
            meetingFragment.applyCheckToDept(item.getId(), meetingFragment.currentOrg, false);

        });

    }

}
