package com.easemob.redpacketui.ui.activity;

import android.view.View;

/**
 * Title-bar close of the web page: leaves at once, whatever the history.
 */
class WebViewCloseClickListener implements View.OnClickListener {
    final RPWebViewActivity owner;

    WebViewCloseClickListener(RPWebViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
