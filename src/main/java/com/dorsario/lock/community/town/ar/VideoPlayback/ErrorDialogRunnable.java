/*
 * Runs on the UI thread to show a non-cancelable error dialog whose only button closes the
 * activity.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

import app.dialog.CommonDialog;
import com.dorsario.tjjrj.R;

class ErrorDialogRunnable implements Runnable {

    final VideoPlayback owner;
    final String message;

    ErrorDialogRunnable(VideoPlayback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // The owner's earlier alertDialog is dismissed first so it does not stay open behind the
        // new dialog.
        if (owner.alertDialog != null) {
            owner.alertDialog.dismiss();
        }

        CommonDialog d = new CommonDialog(owner);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.setMessage(message);

        d.setTitle(owner.getString(R.string.INIT_ERROR));
        d.setOkButtonDismissing(R.string.ok, view -> owner.finish());
        d.setCancelButtonVisible(false);

        d.show();
    }
}
