/*
 * Captures PullScrollView's header height once, after the first layout pass, and pins it into the
 * header's layout params so pull stretching has a fixed base.
 */
package com.dorsario.lock.user.view;

import android.view.ViewTreeObserver;

class PullLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PullScrollView pullScrollView;

    PullLayoutListener(PullScrollView pullScrollView) {
        this.pullScrollView = pullScrollView;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters first so this runs only once. Later layouts happen while the header is
        // stretched and would otherwise overwrite the base height.
        pullScrollView.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        pullScrollView.headerHeight = pullScrollView.headerView.getHeight();
        pullScrollView.headerView.getLayoutParams().height = pullScrollView.headerHeight;
    }
}
