package com.dorsario.component.tab;

public interface TabContainerCallback {
  void onStateChanged(boolean isActive);
  void onDismiss();
  /**
   * The boolean result reports whether the back press was handled.
   */
  boolean onBackPressed();
  void onTabScrolled();
}
