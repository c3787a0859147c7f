/*
 * Shows each attendee's name and avatar. Tapping a row opens PeopleDetailFragment as a dialog
 * fragment, passing the tapped PeopleBean under the key "people".
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;

import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.util.List;


class MeetingDetailsPeopleAdapter extends BaseItemAdapter<PeopleBean> {
    final MeetingDetailsFragment owner;

    MeetingDetailsPeopleAdapter(MeetingDetailsFragment owner, Context context, int layoutResId, List<PeopleBean> data) {
        super(context, layoutResId, data);
        this.owner = owner;
    }

    @Override
    public void bindItemView(CommonViewHolder holder, PeopleBean t) {
        holder.setText(R.id.tv_name, t.getName());
        holder.setAvatar(R.id.iv_avatar, t.getAvatar());
        holder.setAvatar(R.id.iv_avatar, t.getAvatar());
        // A new Bundle and fragment are built on each tap. The person bound to the row at click
        // time is the one passed.
        holder.getRootView().setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("people", t);
            PeopleDetailFragment people = new PeopleDetailFragment();
            people.setArguments(bundle);
            // Shown through the owner's fragment manager under the tag "test", so the owner must
            // be attached when the row is tapped.
            people.show(owner.getFragmentManager(), "test");
        });
    }

}
