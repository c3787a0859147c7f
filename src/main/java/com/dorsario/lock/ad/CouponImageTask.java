/*
 * Shows the opened box image, then 80 ms later posts the coupon animation on the same view's
 * queue.
 */
package com.dorsario.lock.ad;

import com.dorsario.tjjrj.R;

class CouponImageTask implements Runnable {
    final OpenDoorCouponDialogFragment fragment;

    CouponImageTask(OpenDoorCouponDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.boxImage.setImageResource(R.drawable.ad_gold_open);
        this.fragment.boxImage.postDelayed(new CouponAnimTask(this), 80L);
    }
}
