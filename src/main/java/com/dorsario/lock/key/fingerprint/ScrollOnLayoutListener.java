/*
 * On each global layout, scrolls scrollContainer so the bottom of contentView sits 10 pixels above
 * the bottom of the visible window frame.
 */
package com.dorsario.lock.key.fingerprint;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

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
        // rect receives the window's visible display area; its bottom is compared with the view's
        // bottom below.
        scrollContainer.getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        // location[1] is the view's top edge in window coordinates.
        contentView.getLocationInWindow(location);
        // Example: window y 800, height 60 and visible bottom 700 give offset 160, so the scroll goes to 170.
        int offset = location[1] + contentView.getHeight() - rect.bottom;
        scrollContainer.scrollTo(0, offset + 10);
    }
}
