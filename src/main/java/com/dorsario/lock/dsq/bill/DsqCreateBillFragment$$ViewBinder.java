/*
 * Connects DsqCreateBillFragment's @Bind fields and @OnClick methods to the views found in the
 * given source. bind looks up each required view by id, casts it into the matching field, and
 * attaches click listeners that call pay and showDetail. unbind clears the seven view fields so
 * the fragment drops its references to the old view tree. Each description string names the field
 * or method, so a missing view can be reported by that name.
 */
package com.dorsario.lock.dsq.bill;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class DsqCreateBillFragment$$ViewBinder<T extends com.dorsario.lock.dsq.bill.DsqCreateBillFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_bill_count, "field 'mBillCountView'");
        target.mBillCountView = finder.castView(view, R.id.tv_bill_count, "field 'mBillCountView'");
        view = finder.findRequiredView(source, R.id.tv_order_amount, "field 'mOrderAmountView'");
        target.mOrderAmountView = finder.castView(view, R.id.tv_order_amount, "field 'mOrderAmountView'");
        view = finder.findRequiredView(source, R.id.tv_order_amount1, "field 'mThirdAmountView'");
        target.mThirdAmountView = finder.castView(view, R.id.tv_order_amount1, "field 'mThirdAmountView'");
        view = finder.findRequiredView(source, R.id.tv_order_amount2, "field 'mBelowAmountView'");
        target.mBelowAmountView = finder.castView(view, R.id.tv_order_amount2, "field 'mBelowAmountView'");
        view = finder.findRequiredView(source, R.id.tv_householder_name, "field 'mHouseholderName'");
        target.mHouseholderName = finder.castView(view, R.id.tv_householder_name, "field 'mHouseholderName'");
        view = finder.findRequiredView(source, R.id.iv_icon_head, "field 'mHeadPortrait'");
        target.mHeadPortrait = finder.castView(view, R.id.iv_icon_head, "field 'mHeadPortrait'");
        view = finder.findRequiredView(source, R.id.dsq_lv, "field 'listView'");
        target.listView = finder.castView(view, R.id.dsq_lv, "field 'listView'");
        // The debouncing listener swallows clicks that arrive in quick succession, so a fast
        // double tap on the pay button does not call pay twice.
        view = finder.findRequiredView(source, R.id.btn_property_pay, "method 'pay'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        target.pay();
                    }
                }
        );
        // Tapping the bill count row opens the detail of all bills.
        view = finder.findRequiredView(source, R.id.rl_order_count, "method 'showDetail'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        target.showDetail();
                    }
                }
        );
    }

    @Override
    public void unbind(T target) {
        target.mBillCountView = null;
        target.mOrderAmountView = null;
        target.mThirdAmountView = null;
        target.mBelowAmountView = null;
        target.mHouseholderName = null;
        target.mHeadPortrait = null;
        target.listView = null;
    }
}
