package com.dorsario.component.tab;

import com.nineoldandroids.animation.ValueAnimator;

class TitleIndicatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TitleIndicator indicator;

    TitleIndicatorUpdateListener(TitleIndicator titleIndicator) {
        this.indicator = titleIndicator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is cast to Integer and becomes the indicator's scroll position.
        indicator.setScrollPosition((Integer) animation.getAnimatedValue());
    }
}
