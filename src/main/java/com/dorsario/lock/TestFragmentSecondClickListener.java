/*
 * Second click listener holding a TestFragment reference; onClick is empty, so a click does
 * nothing.
 */
package com.dorsario.lock;

import android.view.View;

class TestFragmentSecondClickListener implements View.OnClickListener {

  private final TestFragment fragment;
  TestFragmentSecondClickListener(TestFragment testFragment) {
    fragment = testFragment;
  }

  @Override
  public void onClick(View v) {

  }
}
