package com.dorsario.component.loadmore;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that can show footer views after its items (each footer takes the cells of one row,
 * the first cell holding the view), as the load-more footer needs.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> mFooters = new ArrayList<>();
    private ListAdapter mOriginal;
    private FooterAdapter mWrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        mFooters.add(view);
        if (mWrapper != null) mWrapper.notifyDataSetChanged();
    }

    public boolean removeFooterView(View view) {
        boolean removed = mFooters.remove(view);
        if (removed && mWrapper != null) mWrapper.notifyDataSetChanged();
        return removed;
    }

    public int getFooterViewCount() {
        return mFooters.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOriginal = adapter;
        mWrapper = adapter == null ? null : new FooterAdapter();
        super.setAdapter(mWrapper);
    }

    /** The adapter given to setAdapter, without the footers. */
    public ListAdapter getOriginalAdapter() {
        return mOriginal;
    }

    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    private class FooterAdapter extends BaseAdapter {
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterAdapter() {
            mOriginal.registerDataSetObserver(observer);
        }

        /** Items, padded with empty cells to a full row, then one row per footer. */
        private int itemCells() {
            int count = mOriginal.getCount();
            int cols = columns();
            return mFooters.isEmpty() ? count : (count + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            return itemCells() + mFooters.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return position < mOriginal.getCount() ? mOriginal.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mOriginal.getCount() ? mOriginal.getItemId(position) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return mOriginal.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < mOriginal.getCount() ? mOriginal.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mOriginal.getCount() && mOriginal.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mOriginal.getCount()) return mOriginal.getView(position, convertView, parent);
            int footerCell = position - itemCells();
            if (footerCell >= 0 && footerCell % columns() == 0) {
                View footer = mFooters.get(footerCell / columns());
                if (footer.getParent() instanceof ViewGroup && footer.getParent() != parent) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                return footer;
            }
            View empty = new View(parent.getContext());
            empty.setVisibility(INVISIBLE);
            return empty;
        }
    }
}
