/*
 * Dialog cancel listener holding a TestFragment reference; onCancel is empty, so cancelling the
 * dialog does nothing here.
 */
package com.dorsario.lock;

import android.content.DialogInterface;

class TestFragmentCancelListener implements DialogInterface.OnCancelListener {

  private final TestFragment fragment;
  TestFragmentCancelListener(TestFragment testFragment) {
    fragment = testFragment;
  }


  @Override
  public void onCancel(DialogInterface dialog) {

  }
}
