/*
 * Hands a debounced click to DsqPayBillFragment.selectPayType together with the clicked view
 * itself, after ButterKnife's DebouncingOnClickListener lets it through.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PayTypeClickOne extends DebouncingOnClickListener {
  final DsqPayBillFragment$$ViewBinder binder;
  final DsqPayBillFragment target;

  PayTypeClickOne(DsqPayBillFragment$$ViewBinder binder, DsqPayBillFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.selectPayType(view);
  }
}
