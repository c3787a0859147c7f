package com.dorsario.lock.bracelet.view;

import android.view.View;

/** A tap outside the share buttons closes the dialog. */
class RootClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    RootClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
