/*
 * Pager adapter over a caller-supplied fragment list and optional tab titles. setData swaps both
 * and makes the pager rebuild its pages.
 */
package com.dorsario.lock.adapter.commonadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorsario.component.base.BaseFragment;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    List<BaseFragment> fragments;
    private String[] mTabs;
    private FragmentManager fm;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] tabs) {
        super(fm);
        this.fragments = fragments;
        this.fm = fm;
        mTabs = tabs;
    }

    public void setData(List<BaseFragment> fragments, String[] tabs){
        this.mTabs = tabs;
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /*viewpager刷新数据*/
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id, so hashing each fragment object keeps a
        // replacement at the same position from being mistaken for the old one.
        return fragments.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles are given, the array needs at least getCount() entries or this throws.
        return mTabs == null ? "" :mTabs[position];
    }

    //Fragment刷新
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged drop and re-add all
        // pages.
        return POSITION_NONE;
    }
}
