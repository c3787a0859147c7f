package com.dorsario.component.tab;

import android.support.v4.view.ViewPager;

class TitleCirclePageListener implements ViewPager.OnPageChangeListener {
    final TitleIndicatorWithCircle circle;
    final ViewPager pager;

    TitleCirclePageListener(TitleIndicatorWithCircle titleIndicatorWithCircle, ViewPager pager) {
        this.circle = titleIndicatorWithCircle;
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Page 2 at width 300 with margin 10, dragged 50 px, gives an offset of 670.
        circle.setScrollOffset(position
                * (pager.getWidth() + pager.getPageMargin()) + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {

        // selectTab returns false for the tab that is already current, so a tab chosen by click is
        // not restyled twice.
        circle.selectTab(position, false);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
