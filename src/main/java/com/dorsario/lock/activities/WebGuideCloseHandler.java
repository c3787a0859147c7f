/*
 * Handles a bridge message from the guide page by running the default handling and then finishing
 * the guide activity.
 */
package com.dorsario.lock.activities;

import com.dorsario.lock.webkit.DefaultMessageHandler;
import com.dorsario.lock.webkit.WVJBWebViewClient;

class WebGuideCloseHandler extends DefaultMessageHandler {
    final WebGuideActivity activity;

    WebGuideCloseHandler(WebGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Object message, WVJBWebViewClient.ResponseCallback callback) {
        super.handle(message, callback);
        this.activity.finish();
    }
}
