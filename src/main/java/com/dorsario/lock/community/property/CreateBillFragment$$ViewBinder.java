/*
 * Wires a CreateBillFragment to its inflated layout. bind looks up each required view by id, casts
 * it into the matching field of the target, and attaches listeners that call back into the
 * fragment; unbind clears those fields again. The balance checkbox forwards its checked state to
 * enableBalance. The coupon row, the pay button and the order-count row use debouncing click
 * listeners that call showAvailableCouponDialog, pay and showDetail. bind must run before the
 * fragment touches any bound field.
 */
package com.dorsario.lock.community.property;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorsario.tjjrj.R;

public class CreateBillFragment$$ViewBinder<T extends CreateBillFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // findRequiredView throws with the given description when the id is absent, so a layout
      // missing any of these views fails here rather than later through a null field.
      target.mBillCountView = finder.castView(finder.findRequiredView(source, R.id.tv_bill_count, "field 'mBillCountView'"), R.id.tv_bill_count, "field 'mBillCountView'");
      target.mOrderAmountView = finder.castView(finder.findRequiredView(source, R.id.tv_order_amount, "field 'mOrderAmountView'"), R.id.tv_order_amount, "field 'mOrderAmountView'");
      target.mThirdAmountView = finder.castView(finder.findRequiredView(source, R.id.tv_order_amount1, "field 'mThirdAmountView'"), R.id.tv_order_amount1, "field 'mThirdAmountView'");
      target.mBelowAmountView = finder.castView(finder.findRequiredView(source, R.id.tv_order_amount2, "field 'mBelowAmountView'"), R.id.tv_order_amount2, "field 'mBelowAmountView'");
      View view;
      // One lookup serves both the field and the listener, which is why the description names
      // both.
      view = finder.findRequiredView(source, R.id.cb_balance, "field 'mBalanceCheckedTextView' and method 'enableBalance'");
      target.mBalanceCheckedTextView = finder.castView(view, R.id.cb_balance, "field 'mBalanceCheckedTextView'");
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.enableBalance(p1);
        }
      });
      target.mBalanceView = finder.castView(finder.findRequiredView(source, R.id.tv_balance, "field 'mBalanceView'"), R.id.tv_balance, "field 'mBalanceView'");
      target.mCouponTextView = finder.castView(finder.findRequiredView(source, R.id.tv_coupon, "field 'mCouponTextView'"), R.id.tv_coupon, "field 'mCouponTextView'");
      target.mHouseholderName = finder.castView(finder.findRequiredView(source, R.id.tv_householder_name, "field 'mHouseholderName'"), R.id.tv_householder_name, "field 'mHouseholderName'");
      target.mHeadPortrait = finder.castView(finder.findRequiredView(source, R.id.iv_icon_head, "field 'mHeadPortrait'"), R.id.iv_icon_head, "field 'mHeadPortrait'");
      view = finder.findRequiredView(source, R.id.rl_coupon, "method 'showAvailableCouponDialog'");
      // DebouncingOnClickListener ignores a click that follows another too closely, which keeps a
      // double tap from opening two dialogs or starting two payments.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showAvailableCouponDialog();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_property_pay, "method 'pay'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.pay();
        }
      });
      view = finder.findRequiredView(source, R.id.rl_order_count, "method 'showDetail'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showDetail();
        }
      });
  }

  /**
   * Only the view fields are nulled; the anonymous listeners still capture the target for as long
   * as the views themselves live.
   */
  @Override public void unbind(T target) {
      target.mBillCountView = null;
      target.mOrderAmountView = null;
      target.mThirdAmountView = null;
      target.mBelowAmountView = null;
      target.mBalanceCheckedTextView = null;
      target.mBalanceView = null;
      target.mCouponTextView = null;
      target.mHouseholderName = null;
      target.mHeadPortrait = null;
  }
}
