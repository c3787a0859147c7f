/*
 * Once an ExpandableTextView's animation ends, clears its animating flag and tells the view's
 * expand listener about the content view and whether it is now expanded.
 */
package com.dorsario.lock.service.view;

import android.animation.Animator;

class ExpandAnimationEndListener implements Animator.AnimatorListener {
    final ExpandableTextView textView;

    ExpandAnimationEndListener(ExpandableTextView view) {
        this.textView = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only the end callback does anything; the cancel, start and repeat callbacks are empty.
        this.textView.mAnimating = false;
        if (this.textView.mListener != null) {
            // The expanded state is passed as the negation of the view's collapsed flag.
            this.textView.mListener.onExpandChanged(this.textView.contentView, !this.textView.collapsed);
        }

    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
