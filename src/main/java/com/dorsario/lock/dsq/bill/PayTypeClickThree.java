/*
 * Hands a debounced click to DsqPayBillFragment.selectPayType, passing along the view that was
 * clicked; ButterKnife's DebouncingOnClickListener filters repeat taps.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PayTypeClickThree extends DebouncingOnClickListener {
  final DsqPayBillFragment$$ViewBinder binder;
  final DsqPayBillFragment target;

  PayTypeClickThree(DsqPayBillFragment$$ViewBinder binder, DsqPayBillFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.selectPayType(view);
  }
}
