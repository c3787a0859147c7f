/*
 * Handles the slide-in started by RevealAnimatorListener, reaching the fragment through it. The
 * target layout becomes visible as the slide begins, and once it ends the source layout moves back
 * to the fromX and fromY captured earlier.
 */
package com.dorsario.lock.bracelet.fragment;

import android.animation.Animator;
import android.view.View;

class RevealResetAnimatorListener implements Animator.AnimatorListener {
    final RevealAnimatorListener parent;

    RevealResetAnimatorListener(RevealAnimatorListener parent){
        this.parent=parent;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        parent.fragment.toLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.fragment.fromLayout.setX(parent.fragment.fromX);
        parent.fragment.fromLayout.setY(parent.fragment.fromY);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
