/*
 * Routes a guide-page bridge message by keyword: it either opens the system NFC settings and
 * closes the guide, or opens the help page in a web view.
 */
package com.dorsario.lock.activities;

import android.content.Intent;
import android.provider.Settings;

import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.NoOpHandler;
import com.dorsario.lock.webkit.WVJBWebViewClient;
import com.dorsario.lock.webkit.WebViewFragment;

class WebGuideSettingsHandler extends NoOpHandler {
    final WebGuideActivity activity;

    WebGuideSettingsHandler(WebGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Object message, WVJBWebViewClient.ResponseCallback callback) {
        super.handle(message, callback);
        String json = GsonHolder.getDefault().toJson(message);
        // Matching runs on the whole JSON text, keys included, so any occurrence of "set" (also
        // inside "settings") wins over "help" when both appear.
        if (json.contains("set")) {
            this.activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            this.activity.finish();
        } else if (json.contains("help")) {
            WebViewFragment.start(ApiClient.STATIC_BASE_URL + "/guidePage/helpTJ.html", this.activity);
        }

    }
}
