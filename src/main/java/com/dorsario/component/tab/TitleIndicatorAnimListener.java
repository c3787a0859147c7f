package com.dorsario.component.tab;

import com.nineoldandroids.animation.Animator;

class TitleIndicatorAnimListener implements Animator.AnimatorListener {
    final TitleIndicator indicator;

    TitleIndicatorAnimListener(TitleIndicator titleIndicator) {
        this.indicator = titleIndicator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clears the indicator's animator reference; the other three callbacks do nothing.
        indicator.animator = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
