/*
 * Calls the dialog listener's WeChat share callback, then dismisses the dialog, allowing the
 * dismissal even if its state was already saved.
 */
package com.dorsario.lock.service.view;

import android.view.View;

class ShareDialogWeChatClickListener implements View.OnClickListener {
    final VisitorShareDialog dialog;

    ShareDialogWeChatClickListener(VisitorShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onShareWeChat();
        dialog.dismissAllowingStateLoss();
    }
}
