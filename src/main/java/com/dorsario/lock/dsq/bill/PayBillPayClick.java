/*
 * Passes a click to DsqPayBillFragment.pay(); ButterKnife's DebouncingOnClickListener drops rapid
 * repeat taps before doClick runs.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PayBillPayClick extends DebouncingOnClickListener {
  final DsqPayBillFragment$$ViewBinder binder;
  final DsqPayBillFragment target;

  PayBillPayClick(DsqPayBillFragment$$ViewBinder binder, DsqPayBillFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.pay();
  }
}
