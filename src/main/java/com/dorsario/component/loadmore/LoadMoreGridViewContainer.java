/*
 * Load-more container for a grid: findListView takes the first child as a
 * GridViewWithHeaderAndFooter and caches it, and footer adds and removes are forwarded to that
 * grid. Until findListView has run the cache is null, so footer calls made before then are
 * dropped.
 */
package com.dorsario.component.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * A load more container which contains a {@link GridViewWithHeaderAndFooter}.
 */
public class LoadMoreGridViewContainer extends LoadMoreContainerBase {

    private GridViewWithHeaderAndFooter gridView;

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View footView) {
        if (gridView == null) {
            return;
        }
        gridView.addFooterView(footView);
    }

    @Override
    protected AbsListView findListView() {
        gridView = (GridViewWithHeaderAndFooter) getChildAt(0);
        return gridView;
    }

    @Override
    protected void removeFooterView(View footView) {
        if (gridView == null) {
            return;
        }
        gridView.removeFooterView(footView);
    }
}
