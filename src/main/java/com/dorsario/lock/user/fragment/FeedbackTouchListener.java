package com.dorsario.lock.user.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the feedback text box scroll its own text: while a finger is down on it and its text can
 * scroll, the scrolling parent does not take the gesture.
 */
class FeedbackTouchListener implements View.OnTouchListener {
    final FeedbackFragment fragment;

    FeedbackTouchListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean scrollable = v.canScrollVertically(1) || v.canScrollVertically(-1);
        int action = event.getActionMasked();
        v.getParent().requestDisallowInterceptTouchEvent(
                scrollable && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return false;
    }
}
