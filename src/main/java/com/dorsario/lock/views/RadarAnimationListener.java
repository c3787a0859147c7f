/*
 * Listener that ends a SearchKeyRadarView search. When the animation ends, it clears the view's
 * searching flag and calls onAddEnd on its addEndListener, if one is set.
 */
package com.dorsario.lock.views;

import android.view.animation.Animation;

class RadarAnimationListener implements Animation.AnimationListener {
    final SearchKeyRadarView radarView;

    RadarAnimationListener(SearchKeyRadarView view) {
        this.radarView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        radarView.searching = false;
        if (null != radarView.addEndListener) {
            radarView.addEndListener.onAddEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
