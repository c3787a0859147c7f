/*
 * Forwards each click it receives to the held swipe layout's onSurfaceClick handler.
 */
package com.dorsario.lock.lanyuan.views;

import android.view.View;

class SwipeLayoutClickListener implements View.OnClickListener {
    final SwipeLayout swipeLayout;

    SwipeLayoutClickListener(SwipeLayout paramSwipeLayout) {
        swipeLayout = paramSwipeLayout;
    }

    @Override
    public void onClick(View v) {
        swipeLayout.onSurfaceClick();
    }
}
