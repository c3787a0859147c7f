/*
 * Title bar click listener holding a TestFragment reference; onTitleBarClick is empty, so title
 * bar clicks have no effect here.
 */
package com.dorsario.lock;

import com.dorsario.component.views.AppTitleBar;

class TestFragmentTitleBarListener implements AppTitleBar.OnTitleBarClickListener {

  private final TestFragment fragment;
  TestFragmentTitleBarListener(TestFragment testFragment) {
    fragment = testFragment;
  }

  @Override
  public void onTitleBarClick() {

  }
}
