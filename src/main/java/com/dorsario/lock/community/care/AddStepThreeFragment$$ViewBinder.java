/*
 * Connects AddStepThreeFragment to its inflated layout. bind looks up each required view by id in
 * the source, casts it to the field's type and stores it in the fragment's package-private fields.
 * For the clickable views it also attaches a listener object built from this binder and the
 * target. The description strings name the handler each listener stands for: tv_start_time and
 * tv_start_switch_time both name chooseStartTime, and the two end-time views both name
 * chooseEndTime. unbind only nulls the fields and leaves the listeners set on the views.
 */
package com.dorsario.lock.community.care;

import android.view.View;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class AddStepThreeFragment$$ViewBinder<T extends com.dorsario.lock.community.care.AddStepThreeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each result is cast and, where a handler exists, given
    // its listener before the next lookup overwrites the variable.
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // every id bound here must exist in fragment_care_step_three.
    view = finder.findRequiredView(source, R.id.cl_enter_code_three, "field 'mEtThree'");
    target.mEtThree = finder.castView(view, R.id.cl_enter_code_three, "field 'mEtThree'");
    view = finder.findRequiredView(source, R.id.tv_parent, "field 'mTvParent' and method 'clickParent'");
    target.mTvParent = finder.castView(view, R.id.tv_parent, "field 'mTvParent'");
    view.setOnClickListener(new ParentClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_wife, "field 'mTvWife' and method 'clickWife'");
    target.mTvWife = finder.castView(view, R.id.tv_wife, "field 'mTvWife'");
    view.setOnClickListener(new WifeClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_child, "field 'mTvChild' and method 'clickChild'");
    target.mTvChild = finder.castView(view, R.id.tv_child, "field 'mTvChild'");
    view.setOnClickListener(new ChildClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_other, "field 'mTvOther' and method 'clickOther'");
    target.mTvOther = finder.castView(view, R.id.tv_other, "field 'mTvOther'");
    view.setOnClickListener(new OtherClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime' and method 'chooseStartTime'");
    target.mTvStartTime = finder.castView(view, R.id.tv_start_time, "field 'mTvStartTime'");
    view.setOnClickListener(new StartTimeClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime' and method 'chooseEndTime'");
    target.mTvEndTime = finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
    view.setOnClickListener(new EndTimeClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_send_three, "field 'mBtn' and method 'complete'");
    target.mBtn = finder.castView(view, R.id.btn_send_three, "field 'mBtn'");
    view.setOnClickListener(new CompleteClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_start_switch_time, "field 'mTvStartSwitchTime' and method 'chooseStartTime'");
    target.mTvStartSwitchTime = finder.castView(view, R.id.tv_start_switch_time, "field 'mTvStartSwitchTime'");
    view.setOnClickListener(new StartSwitchTimeClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_end_switch_time, "field 'mTvEndSwitchTime' and method 'chooseEndTime'");
    target.mTvEndSwitchTime = finder.castView(view, R.id.tv_end_switch_time, "field 'mTvEndSwitchTime'");
    view.setOnClickListener(new EndSwitchTimeClickListener(this, target));
    // The switch and the two time rows get no click listener here; the fragment attaches the
    // switch's checked-change listener itself in setupViews.
    view = finder.findRequiredView(source, R.id.switch_care_button, "field 'mSwitchButton'");
    target.mSwitchButton = finder.castView(view, R.id.switch_care_button, "field 'mSwitchButton'");
    view = finder.findRequiredView(source, R.id.ll_choose_time, "field 'llChooseTime'");
    target.llChooseTime = finder.castView(view, R.id.ll_choose_time, "field 'llChooseTime'");
    view = finder.findRequiredView(source, R.id.ll_switch_time, "field 'llSwitchTime'");
    target.llSwitchTime = finder.castView(view, R.id.ll_switch_time, "field 'llSwitchTime'");
  }

  @Override
  public void unbind(T target) {
    // The fragment calls ButterKnife.unbind in onDestroyView, which lands here and drops every
    // view reference the fragment held.
    target.mEtThree = null;
    target.mTvParent = null;
    target.mTvWife = null;
    target.mTvChild = null;
    target.mTvOther = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mBtn = null;
    target.mTvStartSwitchTime = null;
    target.mTvEndSwitchTime = null;
    target.mSwitchButton = null;
    target.llChooseTime = null;
    target.llSwitchTime = null;
  }
}
