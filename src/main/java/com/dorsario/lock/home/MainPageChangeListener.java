package com.dorsario.lock.home;

import android.support.v4.view.ViewPager;

/**
 * Leaving the pass tab closes the scan popup that belongs to it.
 */
class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (position != 0) {
            activity.dismissScanPopup();
        }
    }
}
