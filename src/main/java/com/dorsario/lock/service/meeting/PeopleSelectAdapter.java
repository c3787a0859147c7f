/*
 * Lists the people in the current department for AddMeetingPeopleFragment, showing name, avatar
 * and org name. The avatar opens PeopleDetailFragment for that person. The select mark and the
 * name both toggle the check through CheckablePeopleAdapter and then refresh the fragment's
 * selected count.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.dorsario.lock.service.adapter.CheckablePeopleAdapter;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.util.List;

class PeopleSelectAdapter extends CheckablePeopleAdapter {
    final AddMeetingPeopleFragment meetingFragment;

    PeopleSelectAdapter(AddMeetingPeopleFragment meetingFragment, Context context, List<PeopleBean> data, int layoutId) {
        super(context, data, layoutId);
        this.meetingFragment = meetingFragment;
    }

    @Override
    public void bindView(CommonViewHolder helper, final PeopleBean item, final int position) {
        helper.setText(R.id.tv, item.getName());
        helper.setAvatar(R.id.iv_avatar, item.getAvatar());
        helper.setText(R.id.tv_company_nameAndPosition, item.getOrgName());

        helper.getView(R.id.iv_avatar).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("people", item);
            PeopleDetailFragment peopleDetailFragment = new PeopleDetailFragment();
            peopleDetailFragment.setArguments(bundle);
            // PeopleDetailFragment reads the bean back from the "people" key; the tag only labels
            // the fragment in the manager.
            peopleDetailFragment.show(meetingFragment.getFragmentManager(), "test");
        });

        final ImageView cbPeople = (ImageView) helper.getView(R.id.iv_select);
        cbPeople.setSelected(item.isCheck());
        cbPeople.setOnClickListener(view -> {
            setItemChecked(position, !cbPeople.isSelected());
            meetingFragment.refreshSelectedCount();

        });
        helper.getView(R.id.tv).setOnClickListener(view -> {
            // Reads the mark's drawn state rather than the bean, so tapping the name and tapping
            // the mark flip the same state.
            setItemChecked(position, !cbPeople.isSelected());
            meetingFragment.refreshSelectedCount();

        });

    }
}
