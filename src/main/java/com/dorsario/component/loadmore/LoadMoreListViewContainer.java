/*
 * Load-more container for a ListView: findListView caches the list, and footer adds and removes
 * are forwarded to it. These footer calls are ignored while nothing is cached.
 */
package com.dorsario.component.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    private ListView mListView;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View footView) {
        if (mListView == null) {
            return;
        }
        mListView.addFooterView(footView);
    }

    @Override
    protected AbsListView findListView() {
        // The first child is used directly when it is an AbsListView; otherwise the list is looked
        // up inside it by android.R.id.list, so a wrapper layout around the list also works.
        View child = getChildAt(0);
        if (child instanceof AbsListView) {
            mListView = (ListView) child;
        } else {
            mListView = (ListView) child.findViewById(android.R.id.list);
        }

        return mListView;
    }

    @Override
    protected void removeFooterView(View footView) {
        if (mListView == null) {
            return;
        }
        mListView.removeFooterView(footView);
    }
}
