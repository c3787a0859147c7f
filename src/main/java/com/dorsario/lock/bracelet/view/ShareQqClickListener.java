package com.dorsario.lock.bracelet.view;

import android.view.View;

/** Shares to QQ through the listener, then closes the dialog. */
class ShareQqClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareQqClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onQqShare();
        }
        dialog.dismiss();
    }
}
