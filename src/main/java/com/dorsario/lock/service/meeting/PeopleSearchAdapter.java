/*
 * Binds the search result rows for MeetingSearchFragment: avatar, name, organisation, and a check
 * box that mirrors each person's check flag. Toggling a box writes the flag back into the
 * fragment's mList, then recounts all checked people and updates peopleCountView. Tapping the
 * avatar opens PeopleDetailFragment as a dialog for that person. Rows are bound through bindItem,
 * so bindItemView stays empty.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.util.List;

class PeopleSearchAdapter extends BaseItemAdapter<PeopleBean> {
    final MeetingSearchFragment fragment;

    PeopleSearchAdapter(MeetingSearchFragment fragment, Context context, int layoutId, List<PeopleBean> datas) {
        super(context, layoutId, datas);
        this.fragment = fragment;
    }

    @Override
    public void bindItem(CommonViewHolder helper, PeopleBean item, final int position) {
        helper.setAvatar(R.id.iv_avatar, item.getAvatar());
        helper.setText(R.id.tv, item.getName());
        helper.setText(R.id.tv_company_nameAndPosition, item.getOrgName());
        ((CheckBox) helper.getView(R.id.cb)).setChecked(item.isCheck());
        ((CheckBox) helper.getView(R.id.cb)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (fragment.mList.size() > position) {
                // A position past the end of mList skips the write, but the count below still
                // runs.
                fragment.mList.get(position).setCheck(isChecked);
            }
            // The count is rebuilt over the whole of mList on each toggle, so two checked entries
            // fill already_choose_people with 2.
            int selectCount = 0;
            for (PeopleBean child : fragment.mList) {
                if (child.isCheck()) {
                    selectCount = selectCount + 1;
                }
            }
            fragment.peopleCountView.setText(String.format(fragment.getString(R.string.already_choose_people), selectCount));
        });

        helper.getView(R.id.iv_avatar).setOnClickListener(v -> {

            Bundle bundle = new Bundle();
            bundle.putParcelable("people", item);
            PeopleDetailFragment peopleDetailFragment = new PeopleDetailFragment();
            peopleDetailFragment.setArguments(bundle);
            peopleDetailFragment.show(fragment.getFragmentManager(), "test");


        });
    }

    @Override
    public void bindItemView(CommonViewHolder carHolder, PeopleBean bean) {

    }
}
