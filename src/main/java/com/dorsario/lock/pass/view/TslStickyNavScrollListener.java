/*
 * Drives a TslStickyNavLayout's vertical scroll from a ValueAnimator, scrolling to x 0 and the
 * animated integer as y on each frame.
 */
package com.dorsario.lock.pass.view;

import android.animation.ValueAnimator;

class TslStickyNavScrollListener implements ValueAnimator.AnimatorUpdateListener {
    final TslStickyNavLayout navLayout;

    TslStickyNavScrollListener(TslStickyNavLayout layout) {
        navLayout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Animated values that are not Integers are skipped, so a float animator never moves the
        // layout.
        if (animation.getAnimatedValue() instanceof Integer) {
            navLayout.scrollTo(0, ((Integer) animation.getAnimatedValue()).intValue());
        }
    }
}
