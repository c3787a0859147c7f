package com.dorsario.lock.ad;

import android.view.animation.AccelerateInterpolator;

import app.ui.helper.DensityUtil;

import c.e.a.a.b_2;
import c.e.a.a.h;

/**
 * Entrance animation for the coupon, started by CouponImageTask once the box image has changed.
 */
class CouponAnimTask implements Runnable {
    final CouponImageTask imageTask;

    CouponAnimTask(CouponImageTask imageTask) {
        this.imageTask = imageTask;
    }

    @Override
    public void run() {
        b_2 animator = h.c(this.imageTask.fragment.coupon);
        // 80 dp is converted to pixels for the screen's density.
        animator.g(DensityUtil.dip2px(this.imageTask.fragment.getContext(), 80.0F), 0.0F);
        animator.a(new float[]{0.8F, 1.0F});
        animator.I(120L);
        animator.d(new AccelerateInterpolator());
        animator.a(new CouponAnimListener(this));
        animator.start();
    }
}
