package com.dorsario.component.tab;

import c.m.a.I;

class TitleIndicatorUpdateListener implements I.b_2 {
    final TitleIndicator indicator;

    TitleIndicatorUpdateListener(TitleIndicator titleIndicator) {
        this.indicator = titleIndicator;
    }

    @Override
    public void a(I animation) {
        // The animated value is cast to Integer and becomes the indicator's scroll position.
        indicator.setScrollPosition((Integer) animation.getAnimatedValue());
    }
}
