/*
 * Toggles a MoreTextView between its line limit and its full text height on each click. It flips
 * the expanded flag, rotates the arrow view by 180 degrees, and starts a HeightAnimation. Over 350
 * ms that animation moves the content view from its current height by a computed delta.
 */
package com.dorsario.lock.service.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class ExpandClickListener implements View.OnClickListener {
    final MoreTextView textView;

    /**
     * Toggled before the single-line check, so a click on one-line content still flips it without
     * animating.
     */
    boolean expanded;

    ExpandClickListener(MoreTextView view) {
        super();

        this.textView = view;
    }

    @Override
    public void onClick(View view) {
        this.expanded = !this.expanded;
        this.textView.contentView.clearAnimation();
        if (this.textView.contentView.getLineCount() == 1) {
            return;
        }

        int lineHeight = this.textView.contentView.getHeight();
        int delta;
        if (this.expanded) {
            // Full text height plus 1 dp; e.g. 6 lines of 40 px at a current height of 120 gives
            // 240 - 120 = 120 px plus 1 dp.
            delta = this.textView.contentView.getLineHeight() * this.textView.contentView.getLineCount() - lineHeight + MoreTextView.dip2px(this.textView.getContext(), 1.0F);
            // Pivot type 1 (relative to self) at 0.5, 0.5 spins the arrow about its own center;
            // fill-after keeps it in its final angle.
            RotateAnimation expandRotation = new RotateAnimation(0.0F, 180.0F, 1, 0.5F, 1, 0.5F);
            expandRotation.setDuration(350L);
            expandRotation.setFillAfter(true);
            this.textView.arrowView.startAnimation(expandRotation);
        } else {
            // Collapsing targets maxLines lines, so the delta is usually negative, e.g. 3 lines of
            // 40 px from 241 px gives -121.
            delta = this.textView.contentView.getLineHeight() * this.textView.maxLines - lineHeight;
            RotateAnimation collapseRotation = new RotateAnimation(180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
            collapseRotation.setDuration(350L);
            collapseRotation.setFillAfter(true);
            this.textView.arrowView.startAnimation(collapseRotation);
        }

        Animation heightAnimation = new HeightAnimation(this, lineHeight, delta);
        heightAnimation.setDuration(350L);
        this.textView.contentView.startAnimation(heightAnimation);
    }
}
