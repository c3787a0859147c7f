/*
 * Sizes CouponDetailFragment's description view from its real wrapped line count. It runs after
 * layout, when getLineCount gives a real count, and stores that count back into the fragment.
 */
package com.dorsario.lock.community.coupon;

import android.view.ViewGroup;

class CouponDescriptionLayoutRunnable implements Runnable {
    final CouponDetailFragment fragment;

    CouponDescriptionLayoutRunnable(CouponDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.count = this.fragment.descriptionView.getLineCount();
        this.fragment.descriptionView.getLayoutParams().height = this.fragment.couponBean.expanded ? this.fragment.lineHeight * this.fragment.count : this.fragment.lineHeight;
        this.fragment.descriptionView.requestLayout();
        ViewGroup.LayoutParams layoutParams = this.fragment.descriptionView.getLayoutParams();
        // This height replaces the one set above: lineHeight times (count + 1.2), so 50px lines
        // and 2 lines give (int)(50 × 3.2) = 160px.
        layoutParams.height = (int)((float)this.fragment.lineHeight * (1.2F + (float)this.fragment.count));
        this.fragment.descriptionView.setLayoutParams(layoutParams);
    }
}
