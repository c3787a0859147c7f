package com.dorsario.component.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorsario.component.tab.TabInfo;

import java.util.List;

/**
 * One page per TabInfo: the page shows the tab's fragment, created on first use, under the
 * tab's name.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<TabInfo> tabs;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<TabInfo> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).createFragment();
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }
}
