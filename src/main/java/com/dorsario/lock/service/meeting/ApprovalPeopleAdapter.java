/*
 * Lists people for MeetingApprovalDetailsFragment and shows each person's name and avatar. Tapping
 * a row opens PeopleDetailFragment as a dialog on that fragment's manager, passing the tapped
 * PeopleBean under the "people" key, which is where the dialog reads it back.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;

import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.util.List;

class ApprovalPeopleAdapter extends BaseItemAdapter<PeopleBean> {
    final MeetingApprovalDetailsFragment approvalFragment;
    ApprovalPeopleAdapter(MeetingApprovalDetailsFragment fragment, Context context, int layoutId, List<PeopleBean> datas) {
        super(context, layoutId, datas);
        approvalFragment = fragment;
    }

    @Override
    public void bindItemView(CommonViewHolder helper, final PeopleBean item) {

            helper.setText(R.id.tv_name, item.getName());
            helper.setAvatar(R.id.iv_avatar, item.getAvatar());
            // The listener captures the item bound now, so each rebind of a recycled row replaces
            // it and the row opens the person currently shown.
            helper.itemView.setOnClickListener(view->{

                Bundle bundle = new Bundle();
                bundle.putParcelable("people", item);
                PeopleDetailFragment peopleDetailFragment = new PeopleDetailFragment();
                peopleDetailFragment.setArguments(bundle);
                peopleDetailFragment.show(approvalFragment.getFragmentManager(),PeopleDetailFragment.class.getSimpleName());

            });

    }
}
