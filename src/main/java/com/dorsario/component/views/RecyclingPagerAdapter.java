package com.dorsario.component.views;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * A PagerAdapter that recycles views for you. Subclasses
 * implement {@link #getView(int, View, ViewGroup)} in order to set up and reuse
 * the Views being provided.
 *
 * @see android.widget.Adapter
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final RecycleBin recycler;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        recycler = recycleBin;
        // getViewTypeCount is called from this constructor, so a subclass override runs before the
        // subclass's own fields are set and must not depend on them.
        recycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, because instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        // Views of type ITEM_VIEW_TYPE_IGNORE are removed but never kept for reuse.
        final int viewType = getItemViewType(position);
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            recycler.addScrapView(view, position, viewType);
        }
    }

    /**
     * Return the number of view types in this adapter. This adapter returns 1.
     * Subclasses should override this method if more types are needed.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Return the view type of the item at the given position. Views of type
     * {@link AdapterView#ITEM_VIEW_TYPE_IGNORE} are not recycled.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int itemViewType = getItemViewType(position);
        final View recycledView;
        if (itemViewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            // Ignored types always get null here, so getView must create a fresh view for them.
            recycledView = recycler.getScrapView(position, itemViewType);
        } else {
            recycledView = null;
        }

        View v = getView(position, recycledView, container);
        container.addView(v);
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // The recycler is updated before the pager is told the data changed.
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    public abstract View getView(int position, View recycledView, ViewGroup container);
}
