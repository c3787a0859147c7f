/*
 * Share-panel QQ button handler: it tells the panel's listener, if one is set, then cancels the
 * dialog in either case.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

class ShareQqListener implements View.OnClickListener {
    final SharePanelDialog panel;

    ShareQqListener(SharePanelDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (panel.listener != null) {
            panel.listener.onQqClicked();
        }
        panel.dialog.cancel();
    }
}
