package com.dorsario.component.tab;

import android.support.v4.view.ViewPager;

class TitleIndicatorPageListener implements ViewPager.OnPageChangeListener {
    final TitleIndicator indicator;
    final ViewPager pager;

    TitleIndicatorPageListener(TitleIndicator titleIndicator, ViewPager pager) {
        this.indicator = titleIndicator;
        this.pager = pager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Converts the page position to pixels: page 2 at width 300 with margin 10, dragged 50 px,
        // gives 670.
        indicator.setScrollPosition(position
                * (pager.getWidth() + pager.getPageMargin()) + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Selects without smooth scrolling so the indicator follows the pager.
        indicator.selectTab(position, false);
    }
}
