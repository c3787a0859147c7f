/*
 * Binds LifePaySuccessFragment's views for ButterKnife: bind finds the amount text and the detail
 * button by id and casts them into the fragment's fields, then attaches a feedback click listener
 * to tv_feed without storing that view; unbind nulls only the two fields.
 */
package com.dorsario.lock.community.property;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class LifePaySuccessFragment$$ViewBinder<T extends LifePaySuccessFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mAmountView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountView'"), R.id.tv_amount, "field 'mAmountView'");
        target.mBtnDetail = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_detail, "field 'mBtnDetail'"), R.id.btn_detail, "field 'mBtnDetail'");
        View view = (View) finder.findRequiredView(source, R.id.tv_feed, "method 'feed'");
        view.setOnClickListener(new LifePaySuccessFeedListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.mAmountView = null;
        target.mBtnDetail = null;

    }
}
