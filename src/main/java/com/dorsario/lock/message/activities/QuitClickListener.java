/*
 * Sends a click on the bound view to quit on the activity given at construction.
 * DebouncingOnClickListener drops rapid repeat clicks before doClick runs.
 */
package com.dorsario.lock.message.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class QuitClickListener extends DebouncingOnClickListener {
  final PostInboxMessageActivity1$$ViewBinder viewBinder;

  final PostInboxMessageActivity1 target;

  QuitClickListener(PostInboxMessageActivity1$$ViewBinder viewBinder,
      PostInboxMessageActivity1 target) {
    this.viewBinder = viewBinder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.quit();
  }
}
