/*
 * Listens to each frame of the thumb animator. It stores the animated thumb position in the
 * SignSeekBar, derives progress from it, redraws the bar and forwards each change to the bar's
 * progress listener.
 */
package com.dorsario.lock.service.view;

import android.animation.ValueAnimator;

class ProgressAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SignSeekBar seekBar;

    ProgressAnimationUpdateListener(SignSeekBar bar) {
        this.seekBar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce floats, since the value is cast to Float.
        this.seekBar.animatedValue = (Float) animator.getAnimatedValue();
        // map the animated thumb position back to a progress value
        this.seekBar.mProgress = (this.seekBar.animatedValue - this.seekBar.mLeft) * this.seekBar.progressRange / this.seekBar.trackLength + this.seekBar.minProgress;
        this.seekBar.invalidate();
        if (this.seekBar.progressListener != null) {
            this.seekBar.progressListener.onProgressChanged(this.seekBar, this.seekBar.getProgress(), this.seekBar.getProgressFloat(), true);
        }

    }
}
