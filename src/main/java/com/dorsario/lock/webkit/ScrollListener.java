/*
 * Callback contract for a view's scroll offset changes, with old and new offsets, and for
 * over-scroll events.
 */
package com.dorsario.lock.webkit;

import android.view.View;

public interface ScrollListener {
    void onScrollChanged(View source, int scrollX, int scrollY, int oldX, int oldY);
    void onOverScrolled(View view, int scrollX, int scrollY, boolean isTop, boolean isBottom);
}
