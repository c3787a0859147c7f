/*
 * Lists the approval flow nodes while a meeting is being booked. Each row shows the node name and
 * either the approver already chosen or an add-approver image. Tapping the image opens
 * CheckPeopleFragment for a result, with the node passed in a Bundle and its id used as the
 * request code. The bindItem overload also draws the connector lines. It resets the name, image
 * and click listener, so a reused row shows only its own node.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.been.MeetingCheckFlowNode;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.util.List;

class MeetingBookFlowNodeAdapter extends BaseItemAdapter<MeetingCheckFlowNode> {

    final MeetingBookFragment owner;

    MeetingBookFlowNodeAdapter(MeetingBookFragment owner, Context context, int layoutResId, List<MeetingCheckFlowNode> data) {
        super(context, layoutResId, data);
        this.owner = owner;
    }

    @Override
    public void bindItemView(CommonViewHolder holder, MeetingCheckFlowNode t) {
        holder.setText(R.id.tv_dept, t.getNodeName());

        // An empty id on the last selected staff means no approver has been chosen for this node
        // yet.
        if (!TextUtils.isEmpty(t.getLastSelectedStaff().getId())) {
            holder.setText(R.id.tv_name, t.getLastSelectedStaff().getName());
            holder.setAvatar(R.id.img_header, t.getLastSelectedStaff().getAvatar());
        } else {
            holder.getView(R.id.img_header).setOnClickListener(
                    v -> {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("MeetingCheckFlowNode", t);
                        // The request code is the node id parsed as an int, so a non-numeric node
                        // id throws NumberFormatException on the tap.
                        CheckPeopleFragment.launchForResult(owner.getContext(), bundle,
                                Integer.parseInt(t.getNodeId()));
                    }
            );
        }
    }

    @Override
    public void bindItem(CommonViewHolder holder, MeetingCheckFlowNode t, int position) {
        // The top line is hidden on the first row and the bottom line on the last row, counted
        // with getItemCount().
        holder.getView(R.id.line1).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.getView(R.id.line2).setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.setText(R.id.tv_dept, t.getNodeName());

        if (!TextUtils.isEmpty(t.getLastSelectedStaff().getId())) {
            holder.setText(R.id.tv_name, t.getLastSelectedStaff().getName());
            holder.loadImage(R.id.img_header, t.getLastSelectedStaff().getAvatar(), R.drawable.ic_add_auditor);
            // Removes any picker listener left from an earlier bind, so a node that already has an
            // approver does not open the picker.
            holder.getView(R.id.img_header).setOnClickListener(null);
        } else {
            // Clears the name and loads no image, so the ic_add_auditor placeholder shows in place
            // of a reused row's old approver.
            holder.setText(R.id.tv_name, "");
            holder.loadImage(R.id.img_header, null, R.drawable.ic_add_auditor);
            holder.getView(R.id.img_header).setOnClickListener(
                    v -> {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("MeetingCheckFlowNode", t);
                        CheckPeopleFragment.launchForResult(owner.getContext(), bundle,
                                Integer.parseInt(t.getNodeId()));
                    }
            );
        }
    }


}
