package com.dorsario.lock.key;

import android.support.v4.view.ViewPager;

/**
 * The pair record page loads when its tab is first selected.
 */
class RecordPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final KeyUsedRecordFragment fragment;

    RecordPageChangeListener(KeyUsedRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1 && fragment.pairRecordFragment != null) {
            fragment.pairRecordFragment.startLoad();
        }
    }
}
