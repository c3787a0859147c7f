/*
 * When an animator ends, records the resting scroll position in TslStickyNavLayout's lastY: 0
 * after a scroll to the top, otherwise the layout's scrollRange.
 */
package com.dorsario.lock.pass.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TslStickyNavAnimEndListener extends AnimatorListenerAdapter {
    final boolean scrollToTop;
    final TslStickyNavLayout navLayout;

    TslStickyNavAnimEndListener(TslStickyNavLayout layout, boolean scrollToTop) {
        this.navLayout = layout;
        this.scrollToTop = scrollToTop;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The superclass call runs first, so lastY is only set after the standard end handling.
        super.onAnimationEnd(animation);
        if (!scrollToTop) {
            navLayout.lastY = navLayout.scrollRange;
        } else {
            navLayout.lastY = 0;
        }
    }

}
