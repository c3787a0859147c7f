/*
 * Debounced click listener that passes the tapped view itself to PayBillFragment.selectPayType,
 * letting that method see which pay-type control fired.
 */
package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PayBillTypeClickListener extends DebouncingOnClickListener {
  final PayBillFragment$$ViewBinder binder;
  final PayBillFragment target;

  PayBillTypeClickListener(PayBillFragment$$ViewBinder binder, PayBillFragment fragment) {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.selectPayType(view);
  }
}
