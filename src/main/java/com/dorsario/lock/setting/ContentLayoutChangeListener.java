package com.dorsario.lock.setting;

import android.view.View;

/**
 * Watches the activity's content view: when its height changes (the window was resized, as after
 * returning from the system's accessibility settings), the shake screen's accessibility entry is
 * read again.
 */
class ContentLayoutChangeListener implements View.OnLayoutChangeListener {

    final ShakeFragment fragment;

    ContentLayoutChangeListener(ShakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top != oldBottom - oldTop && fragment.isAdded() && oldBottom != 0) {
            fragment.updateAccessibilityEntry();
        }
    }
}
