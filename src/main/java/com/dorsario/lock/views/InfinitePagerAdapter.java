/*
 * Wraps a GalleryPagerAdapter so a ViewPager can scroll without end. It reports Integer.MAX_VALUE
 * pages and maps each page index onto the wrapped adapter by taking it modulo the real count;
 * every other call is forwarded unchanged.
 */
package com.dorsario.lock.views;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.weather.GalleryPagerAdapter;

public class InfinitePagerAdapter extends PagerAdapter {
    private GalleryPagerAdapter mAdapter;

    public InfinitePagerAdapter(GalleryPagerAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same mapping as instantiateItem, so the matching real page is destroyed:
        // position 7 with 3 real pages becomes 1. A real count of 0 makes the modulo throw
        // ArithmeticException.
        position = position % getRealCount();
        mAdapter.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forwarded unchanged, so the result is in the wrapped adapter's terms, not a virtual
        // index.
        return mAdapter.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        position = position % getRealCount();
        return mAdapter.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    /**
     * Number of distinct pages; this is the modulus used by destroyItem and instantiateItem.
     */
    public int getRealCount() {
        return mAdapter.getCount();
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        mAdapter.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return mAdapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }
}
