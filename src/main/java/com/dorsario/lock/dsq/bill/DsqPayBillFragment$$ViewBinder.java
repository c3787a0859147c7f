/*
 * Binds the pay-bill screen's views to the fields of a DsqPayBillFragment and routes their clicks
 * and the protocol checkbox to its methods. bind looks up each view by id in source through the
 * Finder. It casts the view where the field has a concrete type, then attaches any listener.
 * unbind clears the view fields so the fragment stops holding them. bind must run before the
 * fragment reads any of these fields, because the fragment dereferences them without null checks.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class DsqPayBillFragment$$ViewBinder<T extends com.dorsario.lock.dsq.bill.DsqPayBillFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks the id; the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mOrderAmountView'");
    target.mOrderAmountView = finder.castView(view, R.id.tv_amount, "field 'mOrderAmountView'");
    view = finder.findRequiredView(source, R.id.tv_bill_count, "field 'mBillCountView'");
    target.mBillCountView = finder.castView(view, R.id.tv_bill_count, "field 'mBillCountView'");
    view = finder.findRequiredView(source, R.id.tv_order_no, "field 'mOrderNoView'");
    target.mOrderNoView = finder.castView(view, R.id.tv_order_no, "field 'mOrderNoView'");
    view = finder.findRequiredView(source, R.id.tv_count_down, "field 'mCountDownView'");
    target.mCountDownView = finder.castView(view, R.id.tv_count_down, "field 'mCountDownView'");
    view = finder.findRequiredView(source, R.id.rl_pay_type_alipay, "field 'mAliPayChannelView' and method 'selectPayType'");
    // The channel rows are stored without a cast because their fields are plain View.
    target.mAliPayChannelView = view;
    // The debouncing listener collapses rapid repeat taps into a single doClick.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // All three channel rows call the same selectPayType with the tapped view, which tells
          // them apart by identity.
          target.selectPayType(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_pay_type_weixin, "field 'mWeixinChannelView' and method 'selectPayType'");
    target.mWeixinChannelView = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.selectPayType(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_pay_type_uppay, "field 'mUpayyChannelView' and method 'selectPayType'");
    target.mUpayyChannelView = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.selectPayType(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_property_pay, "field 'mPayBtn' and method 'pay'");
    // The pay button is cast to its field's type, but its click handler pays no attention to the
    // view and simply calls pay().
    target.mPayBtn = finder.castView(view, R.id.btn_property_pay, "field 'mPayBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.pay();
        }
      });
    // The checkbox is never stored in a field; only its listener is attached, so the view must be
    // a CompoundButton for this cast.
    view = finder.findRequiredView(source, R.id.cb_user_protocol, "method 'onProtocolChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0, boolean p1
        ) {
          // Only the new checked state is forwarded.
          target.onProtocolChanged(p1);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners stay attached to the views.
    target.mOrderAmountView = null;
    target.mBillCountView = null;
    target.mOrderNoView = null;
    target.mCountDownView = null;
    target.mAliPayChannelView = null;
    target.mWeixinChannelView = null;
    target.mUpayyChannelView = null;
    target.mPayBtn = null;
  }
}
