/*
 * Debounced click handler that runs LifePayFailureFragment.feed on the target fragment supplied by
 * its ButterKnife binder.
 */
package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LifePayFailureFeedClickListener extends DebouncingOnClickListener {
  private final LifePayFailureFragment$$ViewBinder binder;
  private final LifePayFailureFragment target;

  LifePayFailureFeedClickListener(LifePayFailureFragment$$ViewBinder binder, LifePayFailureFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    // Because of the debouncing superclass, repeated quick taps call feed only once.
    target.feed();
  }
}
