/*
 * Base for RecyclerView adapters whose holders extend BaseHolder; subclasses create holders in
 * createItemHolder and fill them in bindItem. The adapter holds the item list, an optional owning
 * fragment and an item-click listener. On each bind it can attach a click handler that first calls
 * the onItemClick hook and then the external listener, and subclasses turn this off per row
 * through isItemClickable.
 */
package com.dorsario.lock.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, H extends BaseHolder<T>> extends RecyclerView.Adapter<BaseHolder<T>> {
    private OnItemClickListener itemClickListener;
    private final Context mContext;
    private BaseFragment mFragment;
    private final LayoutInflater mInflater;
    private List<T> items;

    protected abstract H createItemHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(H holder, int position);

    public BaseFragment getFragment() {
        return this.mFragment;
    }

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> items2) {
        // Keeps the application context but inflates with the given context, so inflated views use
        // the caller's theme.
        this.mContext = context.getApplicationContext();
        this.mInflater = LayoutInflater.from(context);
        this.items = items2;
    }

    /**
     * The fragment's context must be non-null here, because the delegated constructor calls
     * getApplicationContext on it.
     */
    public BaseRecyclerAdapter(BaseFragment fragment, List<T> items2) {
        this(fragment.getContext(), items2);
        this.mFragment = fragment;
    }

    public LayoutInflater getInflater() {
        return this.mInflater;
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, final int position) {
        bindItem((H) holder, position);
        // When a row is not clickable, no listener is set or cleared here.
        if (isItemClickable(position)) {
            // The listener is set again on every bind, so the captured position matches the
            // current binding. The external listener gets holder.getAdapterPosition(), not the captured position.
            holder.itemView.setOnClickListener((v) -> {
                onItemClick((BaseHolder<T>) holder, position);
                // The listener field is read at click time, so a listener set after binding still
                // receives the click.
                OnItemClickListener listener = BaseRecyclerAdapter.this.itemClickListener;
                if (listener != null) {
                    listener.onItemClick((ViewGroup) v.getParent(), v, holder.getAdapterPosition());
                }
            });
        }
    }

    protected boolean isItemClickable(int position) {
        return true;
    }

    protected void onItemClick(BaseHolder<T> holder, int position) {
    }

    /**
     * Copies into the adapter's own list, and a null argument leaves it empty, just like
     * BaseListAdapter.setData.
     */
    public void setItems(List<T> items2) {
        if (this.items == null) {
            this.items = new ArrayList();
        } else {
            this.items.clear();
        }
        if (items2 != null) {
            this.items.addAll(items2);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Receives the parent ViewGroup, the clicked row view and the adapter position.
     */
    public static interface OnItemClickListener {
        void onItemClick(ViewGroup viewGroup, View view, int position);
    }
}
