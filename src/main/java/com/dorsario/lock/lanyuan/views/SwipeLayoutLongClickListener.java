/*
 * Forwards each long click to the held swipe layout's onSurfaceLongClick and returns true, which
 * marks the long click as consumed.
 */
package com.dorsario.lock.lanyuan.views;

import android.view.View;

class SwipeLayoutLongClickListener implements View.OnLongClickListener {

    final SwipeLayout swipeLayout;

    SwipeLayoutLongClickListener(SwipeLayout parameterSwipeLayout) {
        swipeLayout = parameterSwipeLayout;
    }

    @Override
    public boolean onLongClick(View v) {
        swipeLayout.onSurfaceLongClick();
        return true;
    }
}
