/*
 * Animation listener tied to a KeyCardView whose end callback does nothing, so an animation using
 * it finishes with no side effects.
 */
package com.dorsario.lock.pass.view;

import android.view.animation.Animation;

import app.anim.listener.AnimationListenerAdapter;

class EmptyAnimationEndListener extends AnimationListenerAdapter {
    final KeyCardView cardView;

    EmptyAnimationEndListener(KeyCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
