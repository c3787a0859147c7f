/*
 * Plays the coupon's entrance: it rises from 80 dp below its place while growing from 80% to full
 * size, all within 120 ms.
 */
package com.dorsario.lock.ad;

import android.view.animation.AccelerateInterpolator;

import app.ui.helper.DensityUtil;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

class CouponAnimTask implements Runnable {
    final CouponImageTask imageTask;

    CouponAnimTask(CouponImageTask imageTask) {
        this.imageTask = imageTask;
    }

    @Override
    public void run() {
        android.view.View coupon = this.imageTask.fragment.coupon;
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(coupon, "translationY", DensityUtil.dip2px(this.imageTask.fragment.getContext(), 80.0F), 0.0F),
                ObjectAnimator.ofFloat(coupon, "scaleX", 0.8F, 1.0F),
                ObjectAnimator.ofFloat(coupon, "scaleY", 0.8F, 1.0F));
        animator.setDuration(120L);
        // Accelerating, so the motion speeds up toward its end; the listener makes the coupon
        // visible only when this starts.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new CouponAnimListener(this));
        animator.start();
    }
}
