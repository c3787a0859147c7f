/*
 * Handles page selection in the family share pager: it hides the keyboard on page 1 and reports
 * each selection to the stats service under Click_Mykey.
 */
package com.dorsario.lock.key;

import android.support.v4.view.ViewPager;

import app.tracking.StatsReporter;
import app.ui.helper.KeyboardUtils;

class SharePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final KeyShareToFamilyFragment fragment;

    SharePageChangeListener(KeyShareToFamilyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int index) {
        super.onPageSelected(index);
        // Only index 1 hides the keyboard, acting on whichever view has focus.
        if (index == 1) {
            KeyboardUtils.hideKeyboardFromCurrentFocus(fragment.getActivity(), true);
        }
        String name;
        // Index 0 reports the personal-key label; any other index reports the public-key label.
        if (index == 0) {
            name = "个人钥匙";
        } else {
            name = "公共钥匙";
        }
        StatsReporter.reportEventValue(fragment.getContext(), "Click_Mykey", name);
    }
}
