/*
 * Debounced click listener that hands the clicked view to PayBillFragment.selectPayType, so the
 * one handler receives whichever pay-type view was tapped.
 */
package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PayBillTypeChoiceListener extends DebouncingOnClickListener {
  final PayBillFragment$$ViewBinder binder;
  final PayBillFragment target;

  PayBillTypeChoiceListener(PayBillFragment$$ViewBinder binder, PayBillFragment fragment) {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.selectPayType(view);
  }
}
