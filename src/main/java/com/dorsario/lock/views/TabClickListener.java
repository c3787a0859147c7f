/*
 * Click handler for ModifyTabLayout tabs. It reads the tab index from the clicked view's tag and
 * switches the attached ViewPager, or selects the tab directly when no pager is attached.
 */
package com.dorsario.lock.views;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final ModifyTabLayout tabLayout;

    TabClickListener(ModifyTabLayout layout) {
        tabLayout = layout;
    }

    @Override
    public void onClick(View v) {
        // The tag must be non-null and hold a decimal integer, otherwise parseInt throws.
        int currentItem = Integer.parseInt(v.getTag().toString());
        if (null != tabLayout.mViewPager) {
            tabLayout.mViewPager.setCurrentItem(currentItem);
        }else {
            tabLayout.selectTab(currentItem);
        }
    }
}
