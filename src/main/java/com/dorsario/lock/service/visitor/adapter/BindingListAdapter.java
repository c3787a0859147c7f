/*
 * Adapts a list for an adapter view by inflating one fixed layout per row, trying a data-binding
 * inflate first and falling back to a plain inflate, then handing each row's holder and item to a
 * caller-supplied binder. A holder is created only when a row view is new, and it is stored as
 * that view's tag so recycled views reuse it.
 */
package com.dorsario.lock.service.visitor.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.service.holder.CommonViewHolder;

/**
 * Simple extend of ListAdapter
 */
public class BindingListAdapter<V> extends ListAdapter {

    private int layoutId;

    public ItemBinder binder;

    public BindingListAdapter(int layoutId, ItemBinder binder) {
        super();
        this.layoutId = layoutId;
        this.binder = binder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
            if (binding != null) {
                convertView = binding.getRoot();
            } else {
                convertView =  LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            }

            holder = new CommonViewHolder(parent.getContext(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        // The position is set on every call because a recycled holder still carries the position
        // of the row it showed last.
        holder.setPosition(position);

        binder.bind(holder, getItem(position));

        return convertView;
    }

    public interface ItemBinder<T> {
        void bind(CommonViewHolder holder, T t);
    }
}
