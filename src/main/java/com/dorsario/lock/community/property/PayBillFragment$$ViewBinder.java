/*
 * Connects PayBillFragment's fields and handlers to its inflated layout. bind looks up each
 * required view in the source by id, stores it in the matching target field (through castView when
 * the field is narrower than View) and attaches click or checked-change listener objects built
 * from this binder and the target. unbind later clears the stored fields. The description strings
 * name the field or method each id serves.
 */
package com.dorsario.lock.community.property;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class PayBillFragment$$ViewBinder<T extends com.dorsario.lock.community.property.PayBillFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'mOrderAmountView'");
    target.mOrderAmountView = finder.castView(view, R.id.tv_amount, "field 'mOrderAmountView'");
    view = finder.findRequiredView(source, R.id.tv_bill_count, "field 'mBillCountView'");
    target.mBillCountView = finder.castView(view, R.id.tv_bill_count, "field 'mBillCountView'");
    view = finder.findRequiredView(source, R.id.tv_order_no, "field 'mOrderNoView'");
    target.mOrderNoView = finder.castView(view, R.id.tv_order_no, "field 'mOrderNoView'");
    view = finder.findRequiredView(source, R.id.tv_count_down, "field 'mCountDownView'");
    target.mCountDownView = finder.castView(view, R.id.tv_count_down, "field 'mCountDownView'");
    // The three payment channel rows are stored as plain View, so no cast is needed, and each row
    // gets its own listener object.
    view = finder.findRequiredView(source, R.id.rl_pay_type_alipay, "field 'mAliPayChannelView' and method 'selectPayType'");
    target.mAliPayChannelView = view;
    view.setOnClickListener(new PayBillTypeClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_pay_type_weixin, "field 'mWeixinChannelView' and method 'selectPayType'");
    target.mWeixinChannelView = view;
    view.setOnClickListener(new PayBillTypeSelectListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_pay_type_uppay, "field 'mUpayyChannelView' and method 'selectPayType'");
    target.mUpayyChannelView = view;
    view.setOnClickListener(new PayBillTypeChoiceListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_property_pay, "field 'mPayBtn' and method 'pay'");
    target.mPayBtn = finder.castView(view, R.id.btn_property_pay, "field 'mPayBtn'");
    view.setOnClickListener(new PayBillPayClickListener(this, target));
    // The protocol checkbox is never stored in a field; only its checked-change listener is
    // attached, and the cast requires the view to be a CompoundButton.
    view = finder.findRequiredView(source, R.id.cb_user_protocol, "method 'onProtocolChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new PayBillProtocolListener(this, target));
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the listeners attached in bind remain on the
    // views.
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
