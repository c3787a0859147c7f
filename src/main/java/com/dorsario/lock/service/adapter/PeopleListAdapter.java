/*
 * Renders people rows showing name, avatar and organisation name, with an optional check box set
 * once per adapter. Tapping a row's avatar opens a detail dialog for that person through the
 * fragment manager passed in at construction.
 */
package com.dorsario.lock.service.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.meeting.PeopleDetailFragment;
import com.dorsario.tjjrj.R;

public class PeopleListAdapter extends ListAdapter<PeopleBean> {

    private FragmentManager fragmentManager;
    private boolean showCheckBox;

    public PeopleListAdapter(FragmentManager fragmentManager, boolean showCheckBox){
        this.fragmentManager = fragmentManager;
        this.showCheckBox = showCheckBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        // Inflates a row and its holder only when no recycled view is supplied; otherwise it
        // reuses the holder stored in the view's tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_list, parent, false);
            holder = new CommonViewHolder(parent.getContext(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        // Focusability follows visibility, so a hidden check box can never take focus.
        holder.getView(R.id.cb).setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        holder.getView(R.id.cb).setFocusable(showCheckBox);

        PeopleBean contactWrapper = getItem(position);
        holder.setText(R.id.tv, contactWrapper.getName());
        holder.setAvatar(R.id.iv_avatar, contactWrapper.getAvatar());
        holder.setText(R.id.tv_company_nameAndPosition, contactWrapper.getOrgName());
        // The listener is set again on every bind, so a recycled row opens the person now shown in
        // it rather than the one it was first made for.
        holder.getView(R.id.iv_avatar).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The detail dialog reads the person from its arguments under the key "people".
            bundle.putParcelable("people", contactWrapper);
            PeopleDetailFragment peopleDetailFragment = new PeopleDetailFragment();
            peopleDetailFragment.setArguments(bundle);
            peopleDetailFragment.show(fragmentManager, "test");

        });
        return convertView;
    }
}
