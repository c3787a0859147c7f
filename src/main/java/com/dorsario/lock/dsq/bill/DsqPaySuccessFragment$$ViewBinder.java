/*
 * Binds the success screen's amount text, channel label and channel icon, and routes the feedback
 * and detail views to feed() and detail(). The two clickable views are looked up only to attach
 * listeners and are not kept in fields. For this reason, unbind clears just the three bound
 * fields.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class DsqPaySuccessFragment$$ViewBinder<T extends com.dorsario.lock.dsq.bill.DsqPaySuccessFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountView'");
    target.mAmountView = finder.castView(view, R.id.tv_amount, "field 'mAmountView'");
    view = finder.findRequiredView(source, R.id.zhif, "field 'tv_zhif'");
    target.tv_zhif = finder.castView(view, R.id.zhif, "field 'tv_zhif'");
    view = finder.findRequiredView(source, R.id.iv_pay_icon, "field 'img_zhif'");
    target.img_zhif = finder.castView(view, R.id.iv_pay_icon, "field 'img_zhif'");
    // findRequiredView still fails at bind time if either clickable view is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.tv_feed, "method 'feed'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.feed();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_detail, "method 'detail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.detail();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mAmountView = null;
    target.tv_zhif = null;
    target.img_zhif = null;
  }
}
