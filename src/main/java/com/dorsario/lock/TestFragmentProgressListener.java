/*
 * Time selection listener holding a TestFragment reference; onTimeSelect receives the dialog and
 * the chosen milliseconds but ignores both.
 */
package com.dorsario.lock;

import timepicker.TimePickerDialog;
import app.picker.listener.OnTimeSelectListener;

class TestFragmentProgressListener implements OnTimeSelectListener {

  private final TestFragment fragment;
  TestFragmentProgressListener(TestFragment testFragment) {
    fragment = testFragment;
  }


  @Override
  public void onTimeSelect(TimePickerDialog dialog, long millseconds) {

  }
}
