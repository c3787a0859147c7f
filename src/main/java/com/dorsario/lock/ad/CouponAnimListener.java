/*
 * Animator listener that makes the coupon view visible as its entrance animation starts, reaching
 * it through the task's image task and fragment.
 */
package com.dorsario.lock.ad;

import android.view.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CouponAnimListener extends AnimatorListenerAdapter {
    final CouponAnimTask task;

    CouponAnimListener(CouponAnimTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.task.imageTask.fragment.coupon.setVisibility(View.VISIBLE);
    }
}
