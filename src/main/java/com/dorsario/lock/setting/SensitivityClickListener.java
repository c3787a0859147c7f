/*
 * Click handler that opens ShakeSensitivityFragment from the activity hosting the given
 * ShakeFragment.
 */
package com.dorsario.lock.setting;

import android.view.View;

import com.dorsario.lock.shake.ShakeSensitivityFragment;

class SensitivityClickListener implements View.OnClickListener {
  final ShakeFragment fragment;

  SensitivityClickListener(final ShakeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    ShakeSensitivityFragment.start(this.fragment.getActivity());
  }
}
