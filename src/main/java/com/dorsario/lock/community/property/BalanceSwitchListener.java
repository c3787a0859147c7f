package com.dorsario.lock.community.property;

import android.widget.CompoundButton;

class BalanceSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CreateBillFragment$$ViewBinder this$0;
    final CreateBillFragment target;

    BalanceSwitchListener(CreateBillFragment$$ViewBinder this$0, CreateBillFragment createBillFragment) {
        this.this$0 = this$0;
        this.target = createBillFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        this.target.enableBalance(b);
    }
}
