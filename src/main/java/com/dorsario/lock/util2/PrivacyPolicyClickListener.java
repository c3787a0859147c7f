/*
 * Click listener that opens the static privacy-policy page in WebViewFragment with the Context
 * captured at construction; buildPrivacySpan in MiscUtils attaches it to the privacy link text.
 */
package com.dorsario.lock.util2;

import android.content.Context;
import android.view.View;

import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;

/**
 * 隐私政策点击事件
 */
final class PrivacyPolicyClickListener implements View.OnClickListener {

    final Context context;

    PrivacyPolicyClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        WebViewFragment.start(ApiClient.STATIC_BASE_URL + "/projects/xieyi/yinsizhengceTJ.html", context);
    }
}
