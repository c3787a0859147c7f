package com.dorsario.lock.dsq.bill;

import android.widget.CompoundButton;

/**
 * Sends each checked-state change of a compound button to DsqPayBillFragment.onProtocolChanged
 * with the new state; as a plain OnCheckedChangeListener it applies no debouncing.
 */
class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {
  final DsqPayBillFragment$$ViewBinder binder;
  final DsqPayBillFragment target;

  ProtocolCheckListener(DsqPayBillFragment$$ViewBinder binder, DsqPayBillFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    target.onProtocolChanged(isChecked);
  }
}
