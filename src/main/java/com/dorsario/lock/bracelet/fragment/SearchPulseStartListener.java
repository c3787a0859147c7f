/*
 * Starts the search animation once, the first time the animated value rounded by
 * roundToTwoDecimals exceeds 3.5. The shared triggered flag stops later frames from firing it
 * again.
 */
package com.dorsario.lock.bracelet.fragment;

import android.animation.ValueAnimator;

class SearchPulseStartListener implements ValueAnimator.AnimatorUpdateListener {
    final BraceletSearchFragment fragment;
    final boolean[] triggered;

    SearchPulseStartListener(BraceletSearchFragment fragment, boolean[] triggered){
        this.fragment=fragment;
        this.triggered=triggered;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float rgb = (Float) animation.getAnimatedValue();
        if (fragment.roundToTwoDecimals(rgb) > 3.50f && !triggered[0]) {
            triggered[0] = true;
            fragment.startSearchAnimation();
        }
    }

}
