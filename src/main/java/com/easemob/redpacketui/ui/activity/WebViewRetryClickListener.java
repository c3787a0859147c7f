package com.easemob.redpacketui.ui.activity;

import android.view.View;

/**
 * Tap on the load-error view: hides it and loads the page again.
 */
class WebViewRetryClickListener implements View.OnClickListener {
    final RPWebViewActivity owner;

    WebViewRetryClickListener(RPWebViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showErrorLayout(false, "", null);
        owner.webView.loadUrl(owner.currentUrl, owner.requestHeaders);
    }
}
