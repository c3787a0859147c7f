/*
 * Connects CareEditorFragment to its inflated layout: bind looks up fourteen views by ID in
 * source, casts each one to its field type and stores it on the target, and attaches click
 * handlers that call the fragment's methods. unbind sets the same fourteen fields back to null.
 * bind must therefore run before the fragment touches its views, and unbind only after it stops
 * using them.
 */
package com.dorsario.lock.community.care;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.HaloButton;
import com.dorsario.component.views.SwitchButton;
import com.dorsario.tjjrj.R;

public class CareEditorFragment$$ViewBinder<T extends com.dorsario.lock.community.care.CareEditorFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing ID fails during bind with the quoted
   * description instead of leaving a null field. castView likewise reports a view of the wrong
   * type using that text.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cl_enter_edit, "field 'clearableEditText'");
    target.clearableEditText = (ClearableEditText) finder.castView(view, R.id.cl_enter_edit, "field 'clearableEditText'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = (TextView) finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    // The same view local is reused. After the cast, the listener goes on the view just found, so
    // each lookup must come before its own setOnClickListener call.
    view = finder.findRequiredView(source, R.id.tv_parent, "field 'mTvParent' and method 'clickParent'");
    target.mTvParent = (TextView) finder.castView(view, R.id.tv_parent, "field 'mTvParent'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a burst of taps on this label
    // reaches clickParent once instead of once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickParent();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wife, "field 'mTvWife' and method 'clickWife'");
    target.mTvWife = (TextView) finder.castView(view, R.id.tv_wife, "field 'mTvWife'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickWife();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_child, "field 'mTvChild' and method 'clickChild'");
    target.mTvChild = (TextView) finder.castView(view, R.id.tv_child, "field 'mTvChild'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickChild();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_other, "field 'mTvOther' and method 'clickOther'");
    target.mTvOther = (TextView) finder.castView(view, R.id.tv_other, "field 'mTvOther'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickOther();
      }
    });
    // This view and tv_start_time both call chooseStartTime, so either start label opens the same
    // picker. The end labels tv_end_switch_time and tv_end_time share chooseEndTime in the same
    // way.
    view = finder.findRequiredView(source, R.id.tv_start_switch_time, "field 'mTvStartSwitchTime' and method 'chooseStartTime'");
    target.mTvStartSwitchTime = (TextView) finder.castView(view, R.id.tv_start_switch_time, "field 'mTvStartSwitchTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.chooseStartTime();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_end_switch_time, "field 'mTvEndSwitchTime' and method 'chooseEndTime'");
    target.mTvEndSwitchTime = (TextView) finder.castView(view, R.id.tv_end_switch_time, "field 'mTvEndSwitchTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.chooseEndTime();
      }
    });
    view = finder.findRequiredView(source, R.id.switch_care_button, "field 'mSwitchButton'");
    target.mSwitchButton = (SwitchButton) finder.castView(view, R.id.switch_care_button, "field 'mSwitchButton'");
    view = finder.findRequiredView(source, R.id.ll_choose_time, "field 'llChooseTime'");
    target.llChooseTime = (LinearLayout) finder.castView(view, R.id.ll_choose_time, "field 'llChooseTime'");
    view = finder.findRequiredView(source, R.id.ll_switch_time, "field 'llSwitchTime'");
    target.llSwitchTime = (LinearLayout) finder.castView(view, R.id.ll_switch_time, "field 'llSwitchTime'");
    // The send button is both stored as mBtn and wired to save, which runs the fragment's checks
    // before any request is sent.
    view = finder.findRequiredView(source, R.id.btn_send_edit, "field 'mBtn' and method 'save'");
    target.mBtn = (HaloButton) finder.castView(view, R.id.btn_send_edit, "field 'mBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.save();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime' and method 'chooseStartTime'");
    target.mTvStartTime = (TextView) finder.castView(view, R.id.tv_start_time, "field 'mTvStartTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.chooseStartTime();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime' and method 'chooseEndTime'");
    target.mTvEndTime = (TextView) finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.chooseEndTime();
      }
    });
  }

  /**
   * Drops every view reference so the fragment keeps none of the destroyed layout; any view used
   * after this is null.
   */
  @Override
  public void unbind(T target) {
    target.clearableEditText = null;
    target.tvPhone = null;
    target.mTvParent = null;
    target.mTvWife = null;
    target.mTvChild = null;
    target.mTvOther = null;
    target.mTvStartSwitchTime = null;
    target.mTvEndSwitchTime = null;
    target.mSwitchButton = null;
    target.llChooseTime = null;
    target.llSwitchTime = null;
    target.mBtn = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
  }
}
