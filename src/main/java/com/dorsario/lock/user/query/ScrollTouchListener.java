/*
 * Stops the given ScrollView from intercepting touches on the view this listener is set on, so
 * that view handles the gesture itself.
 */
package com.dorsario.lock.user.query;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

class ScrollTouchListener implements View.OnTouchListener {
    final QueryApplyDetailsFragment fragment;
    final ScrollView scrollView;

    ScrollTouchListener(QueryApplyDetailsFragment fragment, ScrollView scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scrollView.requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
