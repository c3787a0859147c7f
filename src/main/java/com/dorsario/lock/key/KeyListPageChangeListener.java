/*
 * Reports each page selection in the key list pager to the stats service under the Click_Mykey
 * event.
 */
package com.dorsario.lock.key;

import android.support.v4.view.ViewPager;

import app.tracking.StatsReporter;

class KeyListPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final KeyListFragment fragment;

    KeyListPageChangeListener(KeyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int index) {
        super.onPageSelected(index);
        String name;
        // Page 0 reports the personal-key label and every other index reports the public-key
        // label, so a third page would also count as public.
        if (index == 0) {
            name = "个人钥匙";
        } else {
            name = "公共钥匙";
        }
        StatsReporter.reportEventValue(fragment.getContext(), "Click_Mykey", name);
    }
}
