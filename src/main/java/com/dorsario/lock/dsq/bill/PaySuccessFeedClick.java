/*
 * Passes a click to DsqPaySuccessFragment.feed(), with ButterKnife's DebouncingOnClickListener
 * filtering rapid repeat clicks before doClick runs.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PaySuccessFeedClick extends DebouncingOnClickListener {
  final DsqPaySuccessFragment$$ViewBinder binder;
  final DsqPaySuccessFragment target;

  PaySuccessFeedClick(DsqPaySuccessFragment$$ViewBinder binder, DsqPaySuccessFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.feed();
  }
}
