/*
 * Sends an analytics event each time the fragment's pager settles on a page. The event name is
 * always "Click_Mobile_space", and the label depends on the page index. The scroll callbacks are
 * left empty.
 */
package com.dorsario.lock.lanyuan;

import android.support.v4.view.ViewPager;

import app.tracking.StatsReporter;

class ColligatePageListener implements ViewPager.OnPageChangeListener {
    final ColligateFragment fragment;

    ColligatePageListener(ColligateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only index 0 gets the first label; every other index, including any later page added,
        // gets the second label.
        if (position == 0)
            StatsReporter.reportEventValue(fragment.getContext(),
                    "Click_Mobile_space",
                    "独立办公室切换");
        else
            StatsReporter.reportEventValue(fragment.getContext(),
                    "Click_Mobile_space",
                    "移动工位切换");
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
