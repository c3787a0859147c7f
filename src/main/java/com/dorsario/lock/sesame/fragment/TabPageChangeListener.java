/*
 * Keeps a two-tab header in step with a ViewPager. When a page is selected, it colors the two tab
 * titles, shows the matching indicator and swaps which toolbar buttons are visible. If the pager
 * fragment flagged a change, it also asks that page's fragment to refresh. The listener holds no
 * state of its own: it reads and writes fields on SesameStreetPagerFragment, including two cached
 * colors and the shared change flag.
 */
package com.dorsario.lock.sesame.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorsario.tjjrj.R;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final SesameStreetPagerFragment pagerFragment;

    final TextView firstTabTitle;
    final TextView secondTabTitle;
    final TextView firstTabIndicator;
    final TextView secondTabIndicator;

    TabPageChangeListener(SesameStreetPagerFragment pagerFragment, TextView firstTabTitle,
                                 TextView secondTabTitle, TextView firstTabIndicator, TextView secondTabIndicator) {
        this.pagerFragment = pagerFragment;
        this.firstTabTitle = firstTabTitle;
        this.secondTabTitle = secondTabTitle;
        this.firstTabIndicator = firstTabIndicator;
        this.secondTabIndicator = secondTabIndicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Context context = pagerFragment.getContext();
        // selectedTabIndex and previousTabIndex hold color values from ContextCompat.getColor, not
        // indexes. A value below zero triggers a lookup of the color resource into the field.
        if (pagerFragment.selectedTabIndex < 0) {
            pagerFragment.selectedTabIndex = ContextCompat.getColor(context, R.color.sesame_title_selected);
        }

        if (pagerFragment.previousTabIndex < 0) {
            pagerFragment.previousTabIndex = ContextCompat.getColor(context, R.color.gray_key_name);
        }

        switch (position) {
            case 0:
                // getAndSet(false) reads and clears the flag in one step, so only the first page
                // selected after a change triggers a refresh. Selecting the other tab afterwards
                // finds the flag already cleared.
                if (pagerFragment.villageChanged.getAndSet(false)) {
                    pagerFragment.dynamicFragment.requestRefresh(true);
                }

                firstTabTitle.setTextColor(pagerFragment.selectedTabIndex);
                secondTabTitle.setTextColor(pagerFragment.previousTabIndex);

                firstTabIndicator.setVisibility(View.VISIBLE);
                secondTabIndicator.setVisibility(View.INVISIBLE);

                // Page 0 hides the search and filter buttons and shows the release button; page 1
                // does the opposite.
                pagerFragment.searchButton.setVisibility(View.INVISIBLE);
                pagerFragment.filterButton.setVisibility(View.INVISIBLE);
                pagerFragment.releaseButton.setVisibility(View.VISIBLE);

                break;

            case 1:
                if (pagerFragment.villageChanged.getAndSet(false)) {
                    pagerFragment.listFragment.requestRefresh(true);
                }

                firstTabTitle.setTextColor(pagerFragment.previousTabIndex);
                secondTabTitle.setTextColor(pagerFragment.selectedTabIndex);

                firstTabIndicator.setVisibility(View.INVISIBLE);
                secondTabIndicator.setVisibility(View.VISIBLE);

                pagerFragment.searchButton.setVisibility(View.VISIBLE);
                pagerFragment.filterButton.setVisibility(View.VISIBLE);
                pagerFragment.releaseButton.setVisibility(View.INVISIBLE);

                break;

            // Positions other than 0 and 1 change nothing.
            default:

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
