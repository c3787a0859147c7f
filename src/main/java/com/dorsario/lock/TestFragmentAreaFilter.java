/*
 * Supplies the next wheel's items for a linked picker, based on the first selected item's text.
 */
package com.dorsario.lock;

import timepicker.WheelPicker;

import java.util.List;

class TestFragmentAreaFilter implements WheelPicker.LinkageProvider {

  private final TestFragment fragment;
  TestFragmentAreaFilter(TestFragment testFragment) {
    fragment = testFragment;
  }

  @Override
  public List getLinkedItems(List items) {
    // Only the first element is read, and it must be a TestFragment.TextItem or the cast throws.
    // The 城市 test runs first, so text holding both words takes that branch.
    TestFragment.TextItem textItem = (TestFragment.TextItem) items.get(0);
    if (textItem.showContent().contains("城市")) {
      return fragment.createItems("城区_1");
    } else if (textItem.showContent().contains("城区")) {
      return fragment.createItems("小区_1");
    } else {
      return fragment.createItems("小区_0");
    }
  }
}
