/*
 * Pager adapter that turns the activity's TabInfo list into page fragments and writes each
 * instantiated fragment back into its TabInfo, which is where the activity reads it from.
 */
package com.dorsario.component.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Tab Indicator
 */
public class TabIndicatorAdapter extends FragmentPagerAdapter {
    /**
     * The same list instance the activity holds, so removing entries there changes getCount here.
     */
    ArrayList<TabInfo> tabs = null;

    public TabIndicatorAdapter(FragmentManager fm, ArrayList<TabInfo> tabs) {
        super(fm);

        this.tabs = tabs;

    }

    @Override
    public int getCount() {
        if (this.tabs != null && this.tabs.size() > 0) {
            return this.tabs.size();
        }
        return 0;

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed whenever the data set is
        // reported changed, so the pages are instantiated again.
        return POSITION_NONE;

    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int index) {
        // Indexes past the end yield no fragment instead of throwing.
        if (tabs == null || index >= tabs.size()) {
            return null;
        }

        TabInfo ti = tabs.get(index);

        if (ti == null) {
            return null;
        } else {
            // FragmentPagerAdapter calls getItem only when no fragment for this position is
            // already held by the manager, so createFragment runs at most once per live page.
            return ti.createFragment();

        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabInfo ti = tabs.get(position);

        // The superclass may hand back an existing or restored fragment instead of a new one from
        // getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // Storing whatever instance is actually shown keeps TabInfo.getFragment in step with the
        // visible page, including after restoration.
        ti.setFragment(fragment);

        return fragment;

    }

}
