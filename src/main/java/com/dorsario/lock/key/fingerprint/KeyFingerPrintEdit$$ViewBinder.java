/*
 * Wires the edit screen's views into a KeyFingerPrintEdit in ButterKnife's binder style. bind
 * looks up four required views by id, casts them into the fragment's fields and attaches the
 * delete button's click listener. unbind nulls those fields again.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsario.component.views.ClearableEditText;
import com.dorsario.tjjrj.R;

public class KeyFingerPrintEdit$$ViewBinder<T extends KeyFingerPrintEdit> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is missing from source, and the quoted text names the field
   * in that error. source is the inflated view given to ButterKnife.bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fingerprint_et_content, "field 'mFingerprintEtContent'");
    target.mFingerprintEtContent = finder.castView(view, R.id.fingerprint_et_content, "field 'mFingerprintEtContent'");
    view = finder.findRequiredView(source, R.id.fingerprint_btn_delete, "field 'mKFPDeleteBtn' and method 'onDelete'");
    target.mKFPDeleteBtn = finder.castView(view, R.id.fingerprint_btn_delete, "field 'mKFPDeleteBtn'");
    // The delete button's clicks go to EditDeleteClickListener, which gets both this binder and
    // the target fragment.
    view.setOnClickListener(new EditDeleteClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'mTvDesc'");
    target.mTvDesc = finder.castView(view, R.id.tv_desc, "field 'mTvDesc'");
    view = finder.findRequiredView(source, R.id.fingerprint_ll_delete, "field 'mFingerprintLlDelete'");
    target.mFingerprintLlDelete = finder.castView(view, R.id.fingerprint_ll_delete, "field 'mFingerprintLlDelete'");
  }

  /**
   * Only the fields are cleared; the click listener stays on the delete button view.
   */
  @Override public void unbind(T target) {
    target.mFingerprintEtContent = null;
    target.mKFPDeleteBtn = null;
    target.mTvDesc = null;
    target.mFingerprintLlDelete = null;
  }
}
