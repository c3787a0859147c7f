package com.dorsario.lock.key.fingerprint;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs on every global layout and scrolls so the content view's bottom sits in view with a 10 px
 * margin.
 */
class ScrollOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final IdentityVerifyFragment fragment;
    final View contentView;
    final View scrollContainer;

    ScrollOnLayoutListener(IdentityVerifyFragment fragment, View contentView, View scrollContainer) {
        this.fragment = fragment;
        this.contentView = contentView;
        this.scrollContainer = scrollContainer;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        int[] location = new int[2];
        contentView.getLocationInWindow(location);
        // Example: window y 800 and height 60 give offset 860, so the scroll goes to 870.
        int offset = location[1] + contentView.getHeight() - rect.bottom;
        scrollContainer.scrollTo(0, offset + 10);
    }
}
