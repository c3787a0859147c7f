package com.easemob.redpacketui.ui.activity;

import android.view.View;

/**
 * Title-bar back of the web page: one page back in the history, or leave.
 */
class WebViewBackClickListener implements View.OnClickListener {
    final RPWebViewActivity owner;

    WebViewBackClickListener(RPWebViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
