/*
 * Debounced click listener that calls pay() on the PayBillFragment passed at construction, keeping
 * the binder passed with it; ButterKnife's base class drops rapid repeat clicks.
 */
package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PayBillPayClickListener extends DebouncingOnClickListener {
  final PayBillFragment$$ViewBinder binder;
  final PayBillFragment target;

  PayBillPayClickListener(PayBillFragment$$ViewBinder binder, PayBillFragment fragment) {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.pay();
  }
}
