/*
 * Binds LifePayFailureFragment's views for ButterKnife: bind finds the amount text and the btn_ok
 * HaloButton by id and casts them into the fragment's fields, then attaches a feedback click
 * listener to the tv_feed view, which is not kept in a field.
 */
package com.dorsario.lock.community.property;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsario.component.views.HaloButton;
import com.dorsario.tjjrj.R;

public class LifePayFailureFragment$$ViewBinder<T extends LifePayFailureFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mAmountView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountView'"), R.id.tv_amount, "field 'mAmountView'");
        target.mBtnDetail = (HaloButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnDetail'"), R.id.btn_ok, "field 'mBtnDetail'");
        View view = (View) finder.findRequiredView(source, R.id.tv_feed, "method 'feed'");
        view.setOnClickListener(new LifePayFailureFeedClickListener(this, target));

    }


    /**
     * Only the two stored fields are cleared; the feedback listener stays on its view.
     */
    @Override
    public void unbind(T target) {
        target.mAmountView = null;
        target.mBtnDetail = null;

    }


}
