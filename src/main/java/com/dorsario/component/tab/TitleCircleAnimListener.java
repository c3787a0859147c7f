package com.dorsario.component.tab;

import com.nineoldandroids.animation.Animator;

class TitleCircleAnimListener implements Animator.AnimatorListener {
    final TitleIndicatorWithCircle circle;

    TitleCircleAnimListener(TitleIndicatorWithCircle titleIndicatorWithCircle) {
        this.circle = titleIndicatorWithCircle;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clears the circle's animator field; the other callbacks are empty.
        circle.animator = null;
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
