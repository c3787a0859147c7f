/*
 * Listens to an animator and, when the animation ends or is cancelled, sets the view given at
 * construction to enabled.
 */
package com.dorsario.lock.community.life;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class EnableViewOnAnimationEnd extends AnimatorListenerAdapter {
        final View view;

        EnableViewOnAnimationEnd(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.setEnabled(true);
        }
    }
