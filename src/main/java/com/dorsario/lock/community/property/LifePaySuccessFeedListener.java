/*
 * Click listener that calls feed() on the LifePaySuccessFragment it was built with, after
 * ButterKnife's debouncing base drops clicks repeated in quick succession; the binder is kept
 * alongside.
 */
package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LifePaySuccessFeedListener extends DebouncingOnClickListener {
  final LifePaySuccessFragment$$ViewBinder binder;
  final LifePaySuccessFragment target;

  LifePaySuccessFeedListener(LifePaySuccessFragment$$ViewBinder binder, LifePaySuccessFragment fragment) {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.feed();
  }
}
