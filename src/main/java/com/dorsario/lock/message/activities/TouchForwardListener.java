/*
 * A touch listener that hands every event to the target's onTouch and returns its result. The
 * target therefore decides whether each touch is consumed.
 */
package com.dorsario.lock.message.activities;

import android.view.MotionEvent;
import android.view.View;

class TouchForwardListener implements View.OnTouchListener {
    final PostInboxMessageActivity1$$ViewBinder binder;
    final PostInboxMessageActivity1 target;

    TouchForwardListener(PostInboxMessageActivity1$$ViewBinder binder,
        PostInboxMessageActivity1 target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public boolean onTouch(View p1, MotionEvent p2) {
        return target.onTouch(p1,p2);
    }

}
