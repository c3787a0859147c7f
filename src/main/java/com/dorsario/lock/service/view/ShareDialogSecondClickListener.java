package com.dorsario.lock.service.view;

import android.view.View;

class ShareDialogSecondClickListener implements View.OnClickListener {
    final VisitorShareDialog dialog;

    ShareDialogSecondClickListener(VisitorShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismissal, which tolerates instance state already being saved.
        dialog.listener.onShareWeChat();
        dialog.dismissAllowingStateLoss();
    }
}
