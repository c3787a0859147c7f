/*
 * Animation that sets the MoreTextView's content height on each frame, moving linearly from a
 * start value toward start plus delta. It reaches the content view through the click listener that
 * created it.
 */
package com.dorsario.lock.service.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class HeightAnimation extends Animation {

    final ExpandClickListener clickListener;
    final int startHeight;
    final int heightDelta;

    HeightAnimation(ExpandClickListener listener, int start, int delta) {
        super();

        this.clickListener = listener;
        this.startHeight = start;
        this.heightDelta = delta;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The cast truncates; e.g. start 120, delta 121 and time 0.5 give 180.5, which becomes
        // 180.
        int height = (int) (this.startHeight + this.heightDelta * interpolatedTime);
        this.clickListener.textView.contentView.setHeight(height);
    }
}
