/*
 * Shows one attendee per row with name and avatar. Tapping any row opens the attendee screen and
 * passes it the owner's whole people list, plus its org when one is set.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

class MeetingBookPeopleAdapter extends BaseItemAdapter<PeopleBean> {

    final MeetingBookFragment owner;

    MeetingBookPeopleAdapter(MeetingBookFragment owner, Context context, int layoutResId, List<PeopleBean> data) {
        super(context, layoutResId, data);
        this.owner = owner;
    }

    @Override
    public void bindItemView(CommonViewHolder holder, PeopleBean t) {
        holder.setText(R.id.tv_name, t.getName());
        holder.setAvatar(R.id.iv_avatar, t.getAvatar());
        holder.getView(R.id.tv_name).setVisibility(View.VISIBLE);

        holder.getRootView().setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The cast requires owner.mList to be an ArrayList at run time. Any other List type
            // throws ClassCastException on the tap.
            bundle.putParcelableArrayList("people_list", (ArrayList<? extends Parcelable>) owner.mList);
            if (owner.orgBean != null) {
                bundle.putParcelable("OrgBean", owner.orgBean);
            }
            // A non-empty list opens the screen that lists the chosen people. An empty list goes
            // straight to adding people.
            if (owner.mList.size() > 0) {
                MeetingInnerPeopleFragment.startWithArgs(owner.getContext(), bundle);
            } else {
                AddMeetingPeopleFragment.launch(owner.getContext(), bundle);
            }

        });

    }


}
