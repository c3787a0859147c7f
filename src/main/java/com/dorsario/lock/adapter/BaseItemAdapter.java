/*
 * Base RecyclerView adapter that inflates one layout for every row and leaves binding to
 * subclasses. Binding stores each row's position in its view tag. The adapter itself is each row's
 * click listener and turns a click into onItemClick with that stored position; clicks are dropped
 * while no listener is set.
 */
package com.dorsario.lock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.service.holder.CommonViewHolder;

import java.util.List;

public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> implements View.OnClickListener {
    /**
     * -1 means no row; left for subclasses to use.
     */
    protected int selectedPosition=-1;
    private Context mContext;
    private int layoutResId;
    private List<T> mData;
    private OnItemClickListener itemClickListener;

    public BaseItemAdapter(Context context, int layoutResId, List<T> data) {
        mContext = context;
        this.layoutResId = layoutResId;
        this.mData = data;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The tag is what onClick reads back, so it is set on every bind, not only at creation.
        holder.itemView.setTag(position);
        holder.setPosition(position);
        bindItem(holder,mData.get(position),position);
    }

    /**
     * Shows at most max items, e.g. 30 items with max 20 show the first 20; subList gives a view
     * backed by the passed list, not a copy.
     */
    public void setLimitedData(List<T> data,int max){
        if(data.size() > max){
            mData = data.subList(0,max);
        }else{
            mData = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<T> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick((Integer) v.getTag());
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = CommonViewHolder.create(mContext, parent, layoutResId);

        holder.itemView.setOnClickListener(this);

        return holder;
    }

    public void bindItem(CommonViewHolder holder, T bean, int adapterPosition) {
        bindItemView(holder, bean);
    }

    public abstract void bindItemView(CommonViewHolder holder, T item);

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
