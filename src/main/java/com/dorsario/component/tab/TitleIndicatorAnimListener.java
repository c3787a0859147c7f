package com.dorsario.component.tab;

import c.m.a.a_2;

class TitleIndicatorAnimListener implements a_2.a_3 {
    final TitleIndicator indicator;

    TitleIndicatorAnimListener(TitleIndicator titleIndicator) {
        this.indicator = titleIndicator;
    }

    @Override
    public void d(a_2 animation) {
        // Clears the indicator's animator reference; the other three callbacks do nothing.
        indicator.animator = null;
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
