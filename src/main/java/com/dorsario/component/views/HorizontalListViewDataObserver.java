/*
 * Passes adapter data events to the held HorizontalListView. A change sets dataChanged and lays
 * the list out again, while invalidation resets it completely. Both first clear lowDataNotified
 * and unpress the touched child.
 */
package com.dorsario.component.views;

import android.database.DataSetObserver;

class HorizontalListViewDataObserver extends DataSetObserver
{
    final HorizontalListView listView;

    HorizontalListViewDataObserver( HorizontalListView listView )
    {
        this.listView = listView;
    }

    @Override
    public void onChanged()
    {
        listView.dataChanged = true;
        listView.lowDataNotified = false;
        listView.unpressTouchedChild();
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated()
    {
        listView.lowDataNotified = false;
        listView.unpressTouchedChild();
        // Unlike onChanged, this path calls reset instead of setting dataChanged.
        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }
}
