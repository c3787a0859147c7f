/*
 * Hides the keyboard view once its animation has finished, so the view stays on screen for the
 * whole animation.
 */
package com.dorsario.lock.park.keyboard;

import android.view.View;
import android.view.animation.Animation;

class KeyboardAnimationListener implements Animation.AnimationListener {
    final KeyboardHelper keyboardHelper;

    KeyboardAnimationListener(KeyboardHelper keyboardHelper) {
        this.keyboardHelper = keyboardHelper;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        keyboardHelper.keyboardView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
