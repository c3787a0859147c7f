package com.dorsario.lock.bracelet.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** When a search pulse ends, the pulsing circle goes back to its resting size and opacity. */
class SearchPulseEndListener extends AnimatorListenerAdapter {
    final BraceletSearchFragment fragment;

    SearchPulseEndListener(BraceletSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.circle2View.setScaleX(1f);
        fragment.circle2View.setScaleY(1f);
        fragment.circle2View.setAlpha(1f);
    }
}
