/*
 * Base for ListView adapters that inflate one layout per row and pass each row's CommonViewHolder,
 * item and position to the subclass's bindView. Rows are recycled through the view tag, so
 * bindView must set every view it changes.
 */
package com.dorsario.lock.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorsario.lock.service.holder.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<T> mList;
    private int layoutResId;

    public abstract void bindView(CommonViewHolder commonViewHolder, T t, int i);

    public BaseListAdapter(Context context, List<T> list, int layoutResId2) {
        this.mContext = context;
        this.mList = list;
        this.layoutResId = layoutResId2;
        this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies data into the adapter's own list instead of keeping the reference, and a null
     * argument leaves the list empty. The list given to the constructor is cleared in place, so a
     * caller holding it sees it emptied and refilled.
     */
    public void setData(List<T> data) {
        if (this.mList == null) {
            this.mList = new ArrayList();
        } else {
            this.mList.clear();
        }
        if (data != null) {
            this.mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return this.mList;
    }

    @Override
    public int getCount() {
        // Throws if the constructor got a null list and setData has not run yet.
        return this.mList.size();
    }

    @Override
    public T getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            convertView = this.mLayoutInflater.inflate(this.layoutResId, parent, false);
            // A holder is made once per inflated view and stored as its tag, so later binds reuse
            // it.
            holder = new CommonViewHolder(parent.getContext(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position), position);
        return convertView;
    }
}
