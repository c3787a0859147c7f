/*
 * Shows a contact list grouped by a first-letter index, with a selection check for each person.
 * The constructor and setPeople mark every person checked and sort the list with PeopleComparator.
 * Only the constructor computes each person's index letter, and setPeople keeps whatever index the
 * beans already carry. Binding shows an index header only on the first row of each letter group,
 * loads a round avatar with Glide, opens PeopleDetailFragment on avatar tap, and toggles selection
 * through PeopleItemClickListener, which reports to the OnPeopleSelectListener.
 */
package com.dorsario.lock.service.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.meeting.PeopleDetailFragment;
import com.dorsario.lock.service.view.PeopleComparator;
import com.dorsario.lock.util2.PinyinUtil;
import com.dorsario.tjjrj.R;

import java.util.Collections;
import java.util.List;


public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PeopleViewHolder> {
    private List<PeopleBean> people;
    OnPeopleSelectListener selectListener;
    private FragmentManager mFragmentManager;


    public interface OnPeopleSelectListener<T> {
        void onSelectChanged(int position, T item, boolean isSelected);
    }

    /**
     * Marks and sorts the caller's list in place; people must be non-null.
     */
    public PeopleAdapter(List<PeopleBean> people, FragmentManager fm, OnPeopleSelectListener listener) {
        this.people = people;
        this.selectListener = listener;
        this.mFragmentManager = fm;
        for (int i = 0; i < people.size(); i++) {
            people.get(i).setCheck(true);
            people.get(i).setIndex(PinyinUtil.getFirstLetter(people.get(i).getName()));
        }
        Collections.sort(this.people, new PeopleComparator());
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the stored position in each row's click listener
     * is refreshed too.
     */
    public void setItemChecked(int position, boolean isChecked) {
        people.get(position).setCheck(isChecked);
        this.notifyDataSetChanged();
    }

    public void setPeople(List people) {
        this.people = people;
        for (int i = 0; i < this.people.size(); i++) {
            this.people.get(i).setCheck(true);
        }
        Collections.sort(this.people, new PeopleComparator());
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so selectAll and deselectAll do that after calling it.
     */
    public void setAllChecked(boolean isChecked) {
        for (int i = 0; i < people.size(); i++) {
            people.get(i).setCheck(isChecked);
        }
    }

    public void selectAll() {
        setAllChecked(true);
        this.notifyDataSetChanged();
    }

    public void deselectAll() {
        setAllChecked(false);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, int position) {
        PeopleBean bean = this.people.get(position);
        // The header shows when the index differs from the previous row's. For example, indices A,
        // A, B give headers on rows 0 and 2. This relies on the sort keeping equal letters next to
        // each other.
        if (position == 0) {
            holder.indexView.setVisibility(View.VISIBLE);
            holder.indexView.setText(bean.getIndex());
        } else if (this.people.get(position - 1).getIndex().equals(bean.getIndex())) {
            holder.indexView.setVisibility(View.GONE);
        } else {
            holder.indexView.setVisibility(View.VISIBLE);
            holder.indexView.setText(bean.getIndex());
        }
        holder.avatarView.setOnClickListener((View v)->{
                Bundle bundle = new Bundle();
                bundle.putParcelable("people", bean);
                PeopleDetailFragment fragment = new PeopleDetailFragment();
                fragment.setArguments(bundle);
                fragment.show(mFragmentManager, "test");
        });
        holder.nameView.setText(bean.getName());
        // The position is captured at bind time; every selection change calls
        // notifyDataSetChanged, which rebinds rows with current positions.
        holder.checkView.setOnClickListener(new PeopleItemClickListener(this, holder, position,bean));
        holder.checkView.setSelected(bean.isCheck());
        // The same drawable serves as placeholder while loading and as the image on error.
        DrawableRequestBuilder request = Glide.with(holder.avatarView.getContext()).load(bean.getAvatar());
        request.placeholder(R.drawable.touxiang);
        request.error(R.drawable.touxiang);
        request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(holder.avatarView.getContext()).getBitmapPool()));
        request.into(holder.avatarView);
    }

    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layaout_item_contacts, null);
        return new PeopleViewHolder(view);
    }

    class PeopleViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        ImageView checkView;
        TextView indexView;
        TextView nameView;

        PeopleViewHolder(View itemView) {
            super(itemView);
            this.indexView = (TextView) itemView.findViewById(R.id.tv_index);
            this.avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.checkView = (ImageView) itemView.findViewById(R.id.iv_choose);
        }
    }
}
