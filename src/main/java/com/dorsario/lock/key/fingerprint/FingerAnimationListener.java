/*
 * Toggles the fragment's color image around the finger animation: it is hidden at the end and
 * shown at each repeat. Each repeat also starts a new AlphaFadeTimer (1500L, 50L) and keeps it in
 * count, so onDestroyView can cancel it.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;
import android.view.animation.Animation;

class FingerAnimationListener implements Animation.AnimationListener {

    final KeyFingerPrintAdd fragment;

    FingerAnimationListener(KeyFingerPrintAdd fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Unbind sets color to null, so a late callback must skip it.
        if (fragment.color != null) {
            fragment.color.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (fragment.color != null) {
            fragment.color.setVisibility(View.VISIBLE);
        }
        fragment.count = new AlphaFadeTimer(this, 1500L, 50L).start();
    }
}
