/*
 * Binds PaySuccessFragment's amount TextView from tv_amount and attaches a click listener object
 * to tv_feed; unbind clears only the amount field, since the feedback view is never stored.
 */
package com.dorsario.lock.community.property;

import android.view.View;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class PaySuccessFragment$$ViewBinder<T extends com.dorsario.lock.community.property.PaySuccessFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountView'");
    target.mAmountView = finder.castView(view, R.id.tv_amount, "field 'mAmountView'");
    view = finder.findRequiredView(source, R.id.tv_feed, "method 'feed'");
    view.setOnClickListener(new PaySuccessFeedListener(this, target));
  }

  @Override
  public void unbind(T target) {
    target.mAmountView = null;
  }
}
