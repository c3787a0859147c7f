package com.dorsario.lock.adapter.commonadapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter with one page per title; subclasses create each page's fragment in getItem.
 */
public abstract class ComFragmentAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public ComFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
