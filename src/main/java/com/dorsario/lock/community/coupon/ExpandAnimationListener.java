/*
 * Enables the clicked expand view again when the arrow rotation animation ends, undoing the
 * setEnabled(false) in CouponItemHolder.onClick so the next tap is accepted.
 */
package com.dorsario.lock.community.coupon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ExpandAnimationListener extends AnimatorListenerAdapter {
    final View targetView;
    final CouponItemHolder holder;

    ExpandAnimationListener(CouponItemHolder holder, View targetView) {
        this.holder = holder;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        targetView.setEnabled(true);
    }
}
