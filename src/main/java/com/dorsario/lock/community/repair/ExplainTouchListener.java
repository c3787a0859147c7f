package com.dorsario.lock.community.repair;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the multi-line explainEdit of RepairFragment scroll its own text: while a finger is on it and the text can
 * scroll, the parents may not take the touch over; on release they may again.
 */
class ExplainTouchListener implements View.OnTouchListener {
    final RepairFragment fragment;

    ExplainTouchListener(RepairFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == fragment.explainEdit && (v.canScrollVertically(1) || v.canScrollVertically(-1))) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
