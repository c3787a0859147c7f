package com.dorsario.component.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter over a list of items, one page per item; subclasses build the page view in
 * instantiateItem and add it to the container.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    private final Context context;
    private LayoutInflater inflater;
    protected List<T> mList;

    public BasePagerAdapter(Context context) {
        this(context, null);
    }

    public BasePagerAdapter(Context context, List<T> data) {
        this.context = context;
        this.mList = data != null ? data : new ArrayList<T>();
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        if (inflater == null) inflater = LayoutInflater.from(context);
        return inflater;
    }

    public List<T> getData() {
        return mList;
    }

    /** Replaces the items and redraws the pages. */
    public void setData(List<T> data) {
        mList = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt after notifyDataSetChanged. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
