/*
 * Shows every item of a ListAdapter as a direct child of a LinearLayout, creating new views on
 * each rebuild rather than recycling them. setAdapter wraps the adapter in HeaderFooterListAdapter
 * when header or footer lists exist, registers an AdapterDataObserver, and populateItems replaces
 * all children, spacing them with dividerHeight margins. The observer repeats that rebuild on
 * every data change. When an item click listener is set, onTouchEvent detects taps within the
 * touch slop and dispatchItemClick maps the tap coordinate to an item index.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

import com.dorsario.lock.StyleableAttrs;

/**
 * 线性列表容器
 *
 * 特性：
 * 1、没有复用机制
 * 2、可简单配置的列表样式
 */
public class LinearListLayout extends LinearLayout {

    /**
     * May be the header and footer wrapper rather than the adapter passed to setAdapter.
     */
    private ListAdapter mAdapter;
    private AdapterDataObserver mDataSetObserver;
    private List<FixedViewInfo> headerViews;
    private List<FixedViewInfo> footerViews;

    //带间距的分割线
    private int dividerHeight;
    /**
     * Copy of the adapter count taken in setAdapter and on each data change; populateItems and
     * dispatchItemClick rely on it.
     */
    private int itemCount;
    private int mTouchSlop;

    //事件支持
    private float downX, downY;
    private ItemClickListener onItemClickListener;

    public static interface ItemClickListener {
        void onItemClick(ViewGroup parent, View itemView, int position);
    }


    public LinearListLayout(Context context) {
        this(context, null);
    }

    public LinearListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        final TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.LinearListLayout, defStyleAttr, defStyleRes);
        // Gap in pixels added as a margin before every item except the first.
        dividerHeight = array.getDimensionPixelSize(StyleableAttrs.LinearListLayout_dividerHeight, 0);
        array.recycle();
    }

    /**
     * 分发点击事件
     */
    private void dispatchItemClick(float x, float y) {
        // Assumes items are equal in size along the orientation and ignores margins: the index is
        // the tap offset times itemCount divided by the view size. Example: height 300, three
        // items and y 250 give index 2.
        if (itemCount <= 0) {
            return;
        }
        if (getOrientation() == VERTICAL) {
            int position = (int) (y * itemCount / getHeight());
            onItemClickListener.onItemClick(this, getChildAt(position), position);
        } else {
            int position = (int) (x * itemCount / getWidth());
            onItemClickListener.onItemClick(this, getChildAt(position), position);
        }
    }

    private void populateItems() {
        // Discards all children, including those built for an earlier adapter, and asks the
        // adapter for a new view per position with no convertView.
        removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            final View itemView = mAdapter.getView(i, null, this);
            final LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
            //计算分割线
            if (i > 0) {
                if (getOrientation() == VERTICAL) {
                    lp.topMargin += dividerHeight;
                } else {
                    lp.leftMargin += dividerHeight;
                }
            }
            addView(itemView, lp);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches get the default LinearLayout handling.
        if (onItemClickListener == null) {
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Compares squared distance to the squared slop, avoiding a square root; the click
                // uses the down position.
                if ((x - downX) * (x - downX) + (y - downY) * (y - downY) <= mTouchSlop * mTouchSlop) {
                    dispatchItemClick(downX, downY);
                }
                break;
        }
        // Consuming ACTION_DOWN is required for ACTION_UP to be delivered here.
        return true;
    }

    /**
     * Sets the {@link ListAdapter} for this view
     */
    public void setAdapter(ListAdapter adapter) {
        // Detaches the observer from the previous adapter so its changes stop rebuilding this
        // view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        if (headerViews != null || footerViews != null) {
            mAdapter = new HeaderFooterListAdapter(adapter, headerViews, footerViews);
        } else {
            mAdapter = adapter;
        }

        // A null adapter leaves the existing children and itemCount as they are.
        if (mAdapter != null) {
            itemCount = mAdapter.getCount();
            mDataSetObserver = new AdapterDataObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);

            populateItems();
        }
    }

    /**
     * 设置点击回调
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * 包装的ListAdapter，支持HeaderFooter
     */
    static class HeaderFooterListAdapter implements WrapperListAdapter {

        private final ListAdapter wrappedAdapter;
        private List<FixedViewInfo> headers;
        private List<FixedViewInfo> footers;

        HeaderFooterListAdapter(ListAdapter adapter, List<FixedViewInfo> headers, List<FixedViewInfo> footers) {
            this.wrappedAdapter = adapter;
            // Null lists become empty ones so the count methods never see null.
            this.headers = headers == null ? new ArrayList<FixedViewInfo>() : headers;
            this.footers = footers == null ? new ArrayList<FixedViewInfo>() : footers;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return wrappedAdapter.areAllItemsEnabled();
        }

        @Override
        public int getCount() {
            return wrappedAdapter.getCount() + getHeaderCount() + getFooterCount();
        }

        @Override
        public Object getItem(int position) {
            int adapterPosition = position - getHeaderCount();
            if (position < getHeaderCount()) {
                return headers.get(position).mData;
            } else if (adapterPosition < wrappedAdapter.getCount()) {
                return wrappedAdapter.getItem(adapterPosition);
            } else {
                int index = adapterPosition - wrappedAdapter.getCount();
                return footers.get(index).mData;
            }
        }

        @Override
        public long getItemId(int position) {
            // Header and footer positions get id -1.
            int adapterPosition = position - getHeaderCount();
            return wrappedAdapter != null && position >= getHeaderCount() && adapterPosition < wrappedAdapter.getCount()
                    ? wrappedAdapter.getItemId(adapterPosition) : -1;
        }

        @Override
        public int getItemViewType(int position) {
            // -2 matches AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER for fixed views.
            int adapterPosition = position - getHeaderCount();
            return wrappedAdapter != null && position >= getHeaderCount() && adapterPosition < wrappedAdapter.getCount()
                    ? wrappedAdapter.getItemViewType(adapterPosition) : -2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Header and footer views are returned as stored, ignoring convertView.
            int adapterPosition = position - getHeaderCount();
            if (position < getHeaderCount()) {
                return headers.get(position).mView;
            } else if (adapterPosition < wrappedAdapter.getCount()) {
                return wrappedAdapter.getView(adapterPosition, convertView, parent);
            } else {
                int index = adapterPosition - wrappedAdapter.getCount();
                return footers.get(index).mView;
            }
        }

        @Override
        public int getViewTypeCount() {
            return wrappedAdapter != null ? wrappedAdapter.getViewTypeCount() : 1;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        @Override
        public boolean hasStableIds() {
            return wrappedAdapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            // Counts only wrapped items, so a wrapper holding only headers or footers still
            // reports empty.
            return wrappedAdapter.isEmpty();
        }

        @Override
        public boolean isEnabled(int position) {
            int adapterPosition = position - getHeaderCount();
            if (position < getHeaderCount()) {
                return headers.get(position).selectable;
            } else if (adapterPosition < wrappedAdapter.getCount()) {
                return wrappedAdapter.isEnabled(adapterPosition);
            } else {
                int index = adapterPosition - wrappedAdapter.getCount();
                return footers.get(index).selectable;
            }
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Notifications come only from the wrapped adapter; changes to header or footer lists
            // notify nobody.
            wrappedAdapter.registerDataSetObserver(observer);

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrappedAdapter.unregisterDataSetObserver(observer);
        }

        public int getHeaderCount() {
            return headers.size();
        }

        public int getFooterCount() {
            return footers.size();
        }
    }

    /**
     * A fixed header or footer: its view, the value getItem returns for it, and whether isEnabled
     * reports it enabled.
     */
    private static final class FixedViewInfo {
        private View mView;
        private Object mData;
        private boolean selectable;
    }

    class AdapterDataObserver extends DataSetObserver {

        /**
         * Re-reads the count and rebuilds every child on each change notification.
         */
        @Override
        public void onChanged() {
            if (mAdapter != null) {
                itemCount = mAdapter.getCount();
                populateItems();
            }
        }

        /**
         * Invalidation is ignored; current children stay.
         */
        @Override
        public void onInvalidated() {
        }

    }
}
