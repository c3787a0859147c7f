/*
 * When a SignSeekBar progress animation ends or is cancelled, clears the bar's animating flag and
 * redraws it. Only a normal end also reports the current integer and float progress to the bar's
 * listener, passing true as the last argument.
 */
package com.dorsario.lock.service.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ProgressAnimationEndListener extends AnimatorListenerAdapter {

    final SignSeekBar seekBar;

    ProgressAnimationEndListener(SignSeekBar bar) {
        super();
        this.seekBar = bar;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.seekBar.animating = false;
        this.seekBar.invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.seekBar.animating = false;
        this.seekBar.invalidate();
        if (this.seekBar.progressListener != null) {
            this.seekBar.progressListener.onProgressChanged(this.seekBar, this.seekBar.getProgress(), this.seekBar.getProgressFloat(), true);
        }

    }
}
