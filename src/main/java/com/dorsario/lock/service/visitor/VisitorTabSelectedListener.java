package com.dorsario.lock.service.visitor;

import android.support.design.widget.TabLayout;

/**
 * Switches the visitor home pager to the tapped tab.
 */
class VisitorTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {
    final VisitorHomeFragment fragment;

    VisitorTabSelectedListener(VisitorHomeFragment fragment) {
        super(fragment.viewPager);
        this.fragment = fragment;
    }
}
