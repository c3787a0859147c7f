/*
 * Settles a SignSeekBar after a thumb animation. On both end and cancel it converts the last
 * animated thumb position back into progress, clears the animating flag, marks the bar settled and
 * redraws it. Only a normal end calls the listener's onProgressFinished.
 */
package com.dorsario.lock.service.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ProgressAnimationFinishListener extends AnimatorListenerAdapter {
    final SignSeekBar seekBar;

    ProgressAnimationFinishListener(SignSeekBar bar) {
        super();
        this.seekBar = bar;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Maps the thumb position to progress; e.g. animatedValue 150, mLeft 50, progressRange
        // 100, trackLength 200 and minProgress 0 give (150 - 50) * 100 / 200 + 0 = 50.
        this.seekBar.mProgress = (this.seekBar.animatedValue - this.seekBar.mLeft) * this.seekBar.progressRange / this.seekBar.trackLength + this.seekBar.minProgress;
        this.seekBar.animating = false;
        this.seekBar.settled = true;
        this.seekBar.invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Uses the same mapping as on cancel, so both paths settle on the same progress.
        this.seekBar.mProgress = (this.seekBar.animatedValue - this.seekBar.mLeft) * this.seekBar.progressRange / this.seekBar.trackLength + this.seekBar.minProgress;
        this.seekBar.animating = false;
        this.seekBar.settled = true;
        this.seekBar.invalidate();
        if (this.seekBar.progressListener != null) {
            this.seekBar.progressListener.onProgressFinished(this.seekBar, this.seekBar.getProgress(), this.seekBar.getProgressFloat(), true);
        }

    }
}
