package com.dorsario.lock;

import com.dorsario.component.pickerview.wheel.WheelView;

import java.util.List;

/**
 * Holds the TestFragment it was made for while it stays registered as the wheel picker's listener.
 */
class TestWheelResultListener implements WheelView.OnItemSelectedListener {
  private final TestFragment fragment;

  TestWheelResultListener(TestFragment testFragment) {
    fragment = testFragment;
  }

  @Override
  public void onItemSelected(List result) {
  }
}
