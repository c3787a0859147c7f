package com.dorsario.lock.community.attcard.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the multi-line contentEdit of AppealFragment scroll its own text: while a finger is on it and the text can
 * scroll, the parents may not take the touch over; on release they may again.
 */
class ContentTouchListener implements View.OnTouchListener {
    final AppealFragment fragment;

    ContentTouchListener(AppealFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == fragment.contentEdit && (v.canScrollVertically(1) || v.canScrollVertically(-1))) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
