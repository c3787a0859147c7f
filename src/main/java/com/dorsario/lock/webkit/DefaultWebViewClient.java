/*
 * Base client that ties page events to CommonWebView's loading indicator and error view. It casts
 * every view to CommonWebView, so it only works with that class.
 */
package com.dorsario.lock.webkit;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebViewClient extends WebViewClient {
    private boolean pageStarted;
    private boolean clearHistoryPending;

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (clearHistoryPending) {
            view.clearHistory();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageStarted = false;
        ((CommonWebView) view).endLoading();
        if (clearHistoryPending) {
            clearHistoryPending = false;
            view.clearHistory();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CommonWebView webView = (CommonWebView) view;
        // pageStarted stays true until onPageFinished, so further page starts within one load do
        // not reschedule the error view. beginLoading still runs every time.
        if (!pageStarted) {
            pageStarted = true;
            if (webView.isErrorViewShown()) {
                webView.scheduleErrorView();
            }
        }
        webView.beginLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        CommonWebView webView = (CommonWebView) view;
        // The error view is shown before endLoading stops the indicator.
        webView.showErrorView();
        super.onReceivedError(view, errorCode, description, failingUrl);
        webView.endLoading();
    }
}
