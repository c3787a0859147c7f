/*
 * Passes a click to DsqCreateBillFragment.pay(), with repeat taps filtered by ButterKnife's
 * DebouncingOnClickListener before doClick runs.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateBillPayClick extends DebouncingOnClickListener {
  final DsqCreateBillFragment$$ViewBinder binder;
  final DsqCreateBillFragment target;

  CreateBillPayClick(DsqCreateBillFragment$$ViewBinder binder, DsqCreateBillFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.pay();
  }
}
