/*
 * Calls DsqPayBillFragment.selectPayType with the clicked view once ButterKnife's
 * DebouncingOnClickListener has let the click through.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PayTypeClickTwo extends DebouncingOnClickListener {
  final DsqPayBillFragment$$ViewBinder binder;
  final DsqPayBillFragment target;

  PayTypeClickTwo(DsqPayBillFragment$$ViewBinder binder, DsqPayBillFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.selectPayType(view);
  }
}
