/*
 * Runnable that hides the web view's error view and clears its pending-error flag by writing those
 * package fields directly.
 */
package com.dorsario.lock.webkit;

import android.view.View;

class ResetProgressRunnable implements Runnable {
    final CommonWebView webView;

    ResetProgressRunnable(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.errorView.setVisibility(View.GONE);
        webView.errorPending = false;
    }
}
