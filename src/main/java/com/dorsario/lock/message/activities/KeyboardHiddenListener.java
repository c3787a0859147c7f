/*
 * A layout listener on PostInboxMessageActivity1. When mKeyContactView has shrunk by more than 200
 * px from the reference height, it makes mMessageTextView as tall as that view minus the tab
 * indicator. It then starts a scroll animation on the view. The scrolling is done by
 * ScrollAnimatorListener, which reaches the activity through this listener.
 */
package com.dorsario.lock.message.activities;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import lib.viewanim.core.builder.AnimBuilder;
import lib.viewanim.core.builder.ViewAnim;

class KeyboardHiddenListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PostInboxMessageActivity1 activity;
    /**
     * The reference height of mKeyContactView, given by the creator. Every layout pass compares
     * the current height against it.
     */
    final int height;

    KeyboardHiddenListener(PostInboxMessageActivity1 activity, int height) {
        this.activity = activity;
        this.height = height;
    }

    @Override
    public void onGlobalLayout() {
        // A positive diff means the view is now shorter. For example, 1800 captured and 1000 now
        // gives 800, which passes the 200 threshold.
        int diff = height - activity.mKeyContactView.getHeight();
        if (diff > 200) {
            // show message edit view
            ViewGroup.LayoutParams params = activity.mMessageTextView.getLayoutParams();
            int h = activity.mKeyContactView.getHeight()
                    - activity.mIndicatorLayout.getHeight() /*height of tabs*/;
            params.height = h;
            activity.mMessageTextView.requestLayout();

            AnimBuilder animator = ViewAnim.animate(activity.mKeyContactView);
            ScrollAnimatorListener listener = new ScrollAnimatorListener(this);
            // Values run from 0 to 1000 over 2300 ms. Each update goes to ScrollAnimatorListener
            // as a scroll amount.
            animator.update(listener, new float[]{0, 1000});
            animator.setDuration(2300);
            animator.start();
        }
    }
}
