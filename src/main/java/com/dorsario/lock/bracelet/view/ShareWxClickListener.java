package com.dorsario.lock.bracelet.view;

import android.view.View;

/** Shares to WeChat through the listener, then closes the dialog. */
class ShareWxClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareWxClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onWxShare();
        }
        dialog.dismiss();
    }
}
