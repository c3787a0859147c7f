/*
 * Binds the views of an inflated HongBaoView layout into the target's fields through ButterKnife's
 * Finder, hooks a click listener onto the iv_baby view, and sets the fields back to null in
 * unbind.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

import android.view.View;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class HongBaoView$$ViewBinder<T extends HongBaoView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Each required lookup fails with an error naming the quoted field if the id is missing from
    // the layout; castView then casts the found view to the field's declared type.
    target.mIvShadow = finder.castView((View) finder.findRequiredView(source, R.id.iv_shadow, "field 'mIvShadow'"), R.id.iv_shadow, "field 'mIvShadow'");
    target.mRlBaby = finder.findRequiredView(source, R.id.rl_baby, "field 'mRlBaby'");
    target.mIvLeft = finder.castView((View) finder.findRequiredView(source, R.id.iv_left, "field 'mIvLeft'"), R.id.iv_left, "field 'mIvLeft'");
    target.mIvRight = finder.castView((View) finder.findRequiredView(source, R.id.iv_right, "field 'mIvRight'"), R.id.iv_right, "field 'mIvRight'");
    target.mIvYanhua1 = finder.castView((View) finder.findRequiredView(source, R.id.iv_yanhua1, "field 'mIvYanhua1'"), R.id.iv_yanhua1, "field 'mIvYanhua1'");
    target.mIvYanhua2 = finder.castView((View) finder.findRequiredView(source, R.id.iv_yanhua2, "field 'mIvYanhua2'"), R.id.iv_yanhua2, "field 'mIvYanhua2'");
    View view;
    // iv_baby is not stored in any field, so only its click listener, built from this binder and
    // the target, ties it to the view.
    view = finder.findRequiredView(source, R.id.iv_baby, "method 'receiveHongBao'");
    view.setOnClickListener(
      new ReceiveRedbagClickListener(this, target)
    );
  }

  @Override
  public void unbind(T target) {
    // Only the six fields are cleared; the click listener set in bind stays on iv_baby.
    target.mIvShadow = null;
    target.mRlBaby = null;
    target.mIvLeft = null;
    target.mIvRight = null;
    target.mIvYanhua1 = null;
    target.mIvYanhua2 = null;
  }
}
