/*
 * Mirrors a pager swipe onto the fragment's segmented RadioGroup by checking the radio button
 * whose index matches the selected page.
 */
package com.dorsario.lock.statistic;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorsario.tjjrj.R;

/**
 * Keeps the segmented control on the segment of the page the pager shows.
 */
class StatisticPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final PersonalStatisticFragment fragment;

    StatisticPageChangeListener(PersonalStatisticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        View root = fragment.getView();
        // A fragment without a view has no control to update.
        if (root == null) return;
        View segmented = root.findViewById(R.id.segmented);
        // The page index is used as the child index; a page beyond the last child changes nothing.
        if (segmented instanceof RadioGroup && position < ((RadioGroup) segmented).getChildCount()) {
            View child = ((RadioGroup) segmented).getChildAt(position);
            if (child instanceof RadioButton && !((RadioButton) child).isChecked()) {
                ((RadioButton) child).setChecked(true);
            }
        }
    }
}
