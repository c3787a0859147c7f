/*
 * Keeps the radio buttons in step with the pager. Page 0 checks the sport radio, and any other
 * page checks the heart rate radio. The two scroll callbacks do nothing.
 */
package com.dorsario.lock.bracelet.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BraceletInfoFragment fragment;

    PageChangeListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            fragment.sportRadio.setChecked(true);
        } else {
            fragment.heartRateRadio.setChecked(true);
        }
    }
}
