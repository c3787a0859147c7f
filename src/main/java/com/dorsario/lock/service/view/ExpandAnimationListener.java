/*
 * Applies each animated height to an ExpandableTextView, resizing the whole view and its inner
 * text on every frame.
 */
package com.dorsario.lock.service.view;

import android.animation.ValueAnimator;

class ExpandAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final ExpandableTextView expandableTextView;

    ExpandAnimationListener(ExpandableTextView expandableTextView) {
        this.expandableTextView = expandableTextView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires an animator that produces Integer values.
        int height = (Integer) valueAnimator.getAnimatedValue();

        // The text is capped textHeightOffset below the view's height, e.g. a value of 300 with an
        // offset of 40 gives 260.
        expandableTextView.contentText.setMaxHeight(height - expandableTextView.textHeightOffset);
        expandableTextView.getLayoutParams().height = height;
        expandableTextView.requestLayout();
    }
}
