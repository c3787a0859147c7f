/*
 * Click handler that asks the bound CreateBillFragment to show its available-coupon dialog; the
 * DebouncingOnClickListener base filters rapid repeated clicks before doClick runs, and the view
 * binder is only stored.
 */
package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CouponDialogClickListener extends DebouncingOnClickListener {
    final CreateBillFragment$$ViewBinder viewBinder;
    final CreateBillFragment target;

    CouponDialogClickListener(CreateBillFragment$$ViewBinder viewBinder, CreateBillFragment createBillFragment) {
        this.viewBinder = viewBinder;
        this.target = createBillFragment;
    }

    @Override
    public void doClick(View view) {
        this.target.showAvailableCouponDialog();
    }
}
