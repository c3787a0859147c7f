/*
 * Click listener that opens its fixed URL through WebViewFragment.start with the activity it was
 * given. TownIconHandler.loadIcon attaches one each time an icon loads.
 */
package com.dorsario.lock.community.town.ar.SampleApplication.utils;

import android.app.Activity;
import android.view.View;

import com.dorsario.lock.webkit.WebViewFragment;

final class UrlClickListener implements View.OnClickListener {
    final String url;
    final Activity activity;

    UrlClickListener(String url, Activity _activity) {
        this.url = url;
        this.activity = _activity;
    }

    @Override
    public void onClick(View v) {
        WebViewFragment.start(this.url, this.activity);
    }
}
