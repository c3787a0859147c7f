/*
 * When run, marks the held Custom3DViewPager's scroll as idle and then asks it to lay out its
 * pages again.
 */
package com.dorsario.component.views;

import android.support.v4.view.ViewPager;

class Custom3DViewPagerRepopulateRunnable implements Runnable
{
    final Custom3DViewPager pager;

    Custom3DViewPagerRepopulateRunnable( Custom3DViewPager viewPager )
    {
        this.pager = viewPager;
    }


    @Override
    public void run()
    {
        // The state is set before populate, so populate runs with the pager already marked idle.
        pager.setScrollState( ViewPager.SCROLL_STATE_IDLE );
        pager.populate();
    }
}
