/*
 * Forwards a switch's checked state to the bound CreateBillFragment, calling enableBalance with
 * the new value on every change; the view binder reference is kept but never read here.
 */
package com.dorsario.lock.community.property;

import android.widget.CompoundButton;

class BalanceSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CreateBillFragment$$ViewBinder viewBinder;
    final CreateBillFragment target;

    BalanceSwitchListener(CreateBillFragment$$ViewBinder viewBinder, CreateBillFragment createBillFragment) {
        this.viewBinder = viewBinder;
        this.target = createBillFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.target.enableBalance(isChecked);
    }
}
