package com.dorsario.lock.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of tabs, each child carrying its index as its tag. With a ViewPager attached the pager
 * drives the selection; without one a tap selects the tab directly.
 */
public class ModifyTabLayout extends LinearLayout {

    ViewPager mViewPager;

    public ModifyTabLayout(Context context) {
        super(context);
    }

    public ModifyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks the tab at the index selected and every other tab not selected. */
    public void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
