/*
 * Debounced click handler that runs CreateBillFragment.showDetail on the target fragment supplied
 * by its ButterKnife binder.
 */
package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateBillDetailClickListener extends DebouncingOnClickListener {
  private final CreateBillFragment$$ViewBinder binder;
  private final CreateBillFragment target;

  CreateBillDetailClickListener(CreateBillFragment$$ViewBinder binder, CreateBillFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    // Because of the debouncing superclass, a rapid double tap reaches this method only once.
    target.showDetail();
  }
}
