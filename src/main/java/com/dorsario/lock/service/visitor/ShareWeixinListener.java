/*
 * Share-panel WeChat button handler: it tells the panel's listener, if one is set, then cancels
 * the dialog in either case.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

class ShareWeixinListener implements View.OnClickListener {
    final SharePanelDialog panel;

    ShareWeixinListener(SharePanelDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (panel.listener != null) {
            panel.listener.onWeixinClicked();
        }
        panel.dialog.cancel();
    }
}
