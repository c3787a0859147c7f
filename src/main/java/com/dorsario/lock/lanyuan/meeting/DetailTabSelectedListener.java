/*
 * Moves the pager to the chosen tab through the parent listener, then stores the tab's index in
 * the fragment's currentPosition.
 */
package com.dorsario.lock.lanyuan.meeting;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

class DetailTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {
    final MeetingAppointmentDetailFragment fragment;

    DetailTabSelectedListener(MeetingAppointmentDetailFragment fragment, ViewPager viewPager) {
        super(viewPager);
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);
        fragment.currentPosition = tab.getPosition();
    }
}
