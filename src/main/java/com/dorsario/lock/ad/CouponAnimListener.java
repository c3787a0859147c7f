package com.dorsario.lock.ad;

import android.view.View;

import c.e.a.a.c_2;

/**
 * Makes the coupon visible only as its animation starts, so it never shows at rest first.
 */
class CouponAnimListener implements c_2 {
    final CouponAnimTask task;

    CouponAnimListener(CouponAnimTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        this.task.imageTask.fragment.coupon.setVisibility(View.VISIBLE);
    }
}
