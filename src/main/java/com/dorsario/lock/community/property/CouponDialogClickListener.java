package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CouponDialogClickListener extends DebouncingOnClickListener {
    final CreateBillFragment$$ViewBinder this$0;
    final CreateBillFragment target;

    CouponDialogClickListener(CreateBillFragment$$ViewBinder this$0, CreateBillFragment createBillFragment) {
        this.this$0 = this$0;
        this.target = createBillFragment;
    }

    @Override
    public void doClick(View view) {
        this.target.showAvailableCouponDialog();
    }
}
