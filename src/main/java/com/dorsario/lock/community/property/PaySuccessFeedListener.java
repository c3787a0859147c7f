/*
 * Debounced click listener that calls feed() on its PaySuccessFragment target; the ButterKnife
 * base class ignores repeat clicks arriving in quick succession.
 */
package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PaySuccessFeedListener extends DebouncingOnClickListener {
  final PaySuccessFragment$$ViewBinder binder;
  final PaySuccessFragment target;

  PaySuccessFeedListener(PaySuccessFragment$$ViewBinder binder, PaySuccessFragment fragment) {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.feed();
  }
}
