package com.dorsario.component.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (setViewTouchMode(true)): the pages then change only
 * through setCurrentItem, e.g. from the tab titles.
 */
public class AppViewPager extends ViewPager {

    private boolean mTouchDisabled;

    public AppViewPager(Context context) {
        super(context);
    }

    public AppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: swipes are ignored and touches go to the page's views. */
    public void setViewTouchMode(boolean disabled) {
        mTouchDisabled = disabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mTouchDisabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mTouchDisabled && super.onTouchEvent(ev);
    }
}
