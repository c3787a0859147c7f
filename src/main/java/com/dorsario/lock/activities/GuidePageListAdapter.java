/*
 * Pages a fixed list of prebuilt views. instantiateItem adds the view at that position to the
 * container and returns it as the page key, so isViewFromObject can match by identity and
 * destroyItem removes that same view.
 */
package com.dorsario.lock.activities;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class GuidePageListAdapter extends PagerAdapter {

    final GuideActivity activity;
    /**
     * Kept apart from pageViews; any position beyond the list size would fail in instantiateItem.
     */
    final int pageCount;
    final ArrayList pageViews;

    GuidePageListAdapter(GuideActivity activity, int pageCount, ArrayList views) {
        this.activity = activity;
        this.pageCount = pageCount;
        pageViews = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) pageViews.get(position));
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) pageViews.get(position));
        return pageViews.get(position);
    }
}
