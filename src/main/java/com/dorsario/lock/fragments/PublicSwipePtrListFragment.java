/*
 * Makes getSwipeListView public and otherwise only delegates to the superclass, for code that
 * needs the SwipeListView from outside.
 */
package com.dorsario.lock.fragments;

import com.fortysevendeg.swipelistview.SwipeListView;

/**
 * 增加对SwipeListView的公共调用接口
 */

public abstract class PublicSwipePtrListFragment<T> extends SwipePtrListFragment<T> {

    @Override
    public SwipeListView getSwipeListView() {
        return super.getSwipeListView();
    }

}
