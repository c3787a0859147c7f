/*
 * Calls the owning fragment's removeSelf when an animation ends. Start and repeat events do
 * nothing, so removal happens once per finished run.
 */
package com.dorsario.lock.message.fragments;

import android.view.animation.Animation;

class AnnounceBoardAnimListener implements Animation.AnimationListener {

    final AnnounceBoardFragment owner;

    AnnounceBoardAnimListener(AnnounceBoardFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.removeSelf();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
