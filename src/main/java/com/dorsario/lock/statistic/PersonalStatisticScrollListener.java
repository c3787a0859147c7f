/*
 * Tracks which way the weekly open-data list is scrolling. On each scroll event it passes the
 * fragment's scroll offset and the direction to onTabStateChanged. This requires the activity to
 * be a TitleBarFragmentActivity whose fragment is a PersonalStatisticFragment.
 */
package com.dorsario.lock.statistic;

import android.view.View;
import android.widget.AbsListView;

import com.dorsario.component.base.TitleBarFragmentActivity;

class PersonalStatisticScrollListener implements AbsListView.OnScrollListener {
    /**
     * First visible index and top offset seen in the previous callback; both start at 0.
     */
    private int lastFirstVisibleItem;
    private int lastTop;

    final ShowOpenDataOfWeekFragment fragment;

    PersonalStatisticScrollListener(ShowOpenDataOfWeekFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 滚动时调用
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        int y = fragment.getScrollOffset(view);
        boolean isScrollingUp ;
        View topChild = view.getChildAt(0);
        int itemTop = topChild == null ? 0 : topChild.getTop();
        // While the first item stays the same, a larger top means the content moved down, which
        // counts as scrolling up. When the first item changes, a smaller index means the same.
        if(firstVisibleItem == lastFirstVisibleItem){
            isScrollingUp = itemTop > lastTop;
        }else {
            isScrollingUp = firstVisibleItem < lastFirstVisibleItem;
        }
        lastTop = itemTop;
        lastFirstVisibleItem = firstVisibleItem;

        ((PersonalStatisticFragment)((TitleBarFragmentActivity)fragment.getActivity()).getFragment()).onTabStateChanged(y, isScrollingUp);
    }
}
