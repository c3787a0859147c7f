/*
 * Drives a StickyNavLayout's vertical scroll from a ValueAnimator, scrolling to x 0 and the
 * animated integer as y on each frame.
 */
package com.dorsario.lock.pass.view;

import android.animation.ValueAnimator;

class StickyNavScrollListener implements ValueAnimator.AnimatorUpdateListener {
    final StickyNavLayout navLayout;

    StickyNavScrollListener(StickyNavLayout layout) {
        navLayout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Animated values that are not Integers, such as those from a float animator, are ignored.
        if (animation.getAnimatedValue() instanceof Integer) {
            navLayout.scrollTo(0, ((Integer) animation.getAnimatedValue()).intValue());
        }
    }
}
