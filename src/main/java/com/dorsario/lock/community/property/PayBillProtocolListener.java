/*
 * Checked-change listener that passes each new checked state straight to the PayBillFragment's
 * onProtocolChanged; it is not debounced, so every change reaches the fragment.
 */
package com.dorsario.lock.community.property;

import android.widget.CompoundButton;

class PayBillProtocolListener implements CompoundButton.OnCheckedChangeListener {
  final PayBillFragment$$ViewBinder binder;
  final PayBillFragment target;

  PayBillProtocolListener(PayBillFragment$$ViewBinder binder, PayBillFragment fragment) {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    this.target.onProtocolChanged(isChecked);
  }
}
