/*
 * Debounced click listener forwarding the clicked view to PayBillFragment.selectPayType, so the
 * shared handler is told which pay-type view was pressed.
 */
package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PayBillTypeSelectListener extends DebouncingOnClickListener {
  final PayBillFragment$$ViewBinder binder;
  final PayBillFragment target;

  PayBillTypeSelectListener(PayBillFragment$$ViewBinder binder, PayBillFragment fragment) {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.selectPayType(view);
  }
}
