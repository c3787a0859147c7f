/*
 * Passes a click to DsqCreateBillFragment.showDetail(); ButterKnife's DebouncingOnClickListener
 * suppresses rapid repeat clicks before calling doClick.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateBillDetailClick extends DebouncingOnClickListener {
  final DsqCreateBillFragment$$ViewBinder binder;
  final DsqCreateBillFragment target;

  CreateBillDetailClick(DsqCreateBillFragment$$ViewBinder binder, DsqCreateBillFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.showDetail();
  }
}
