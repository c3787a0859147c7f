package com.dorsario.component.tab;

import c.m.a.a_2;

class TitleCircleAnimListener implements a_2.a_3 {
    final TitleIndicatorWithCircle circle;

    TitleCircleAnimListener(TitleIndicatorWithCircle titleIndicatorWithCircle) {
        this.circle = titleIndicatorWithCircle;
    }

    @Override
    public void d(a_2 animation) {
        // Clears the circle's animator field; the other callbacks are empty.
        circle.animator = null;
    }

    @Override
    public void a(a_2 animation) {

    }

    @Override
    public void b(a_2 animation) {

    }

    @Override
    public void c(a_2 animation) {

    }
}
