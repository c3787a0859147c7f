/*
 * Forwards a click on the bound view to chooseContact on the activity given at construction.
 * DebouncingOnClickListener calls doClick and ignores clicks that come too soon after the last
 * one.
 */
package com.dorsario.lock.message.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChooseContactClickListener extends DebouncingOnClickListener {
  final PostInboxMessageActivity1$$ViewBinder viewBinder;

  final PostInboxMessageActivity1 target;

  ChooseContactClickListener(PostInboxMessageActivity1$$ViewBinder viewBinder,
      PostInboxMessageActivity1 target) {
    this.viewBinder = viewBinder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.chooseContact();
  }
}
