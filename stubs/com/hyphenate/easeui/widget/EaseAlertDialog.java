// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/** A question with OK (and Cancel when asked for); the answer goes to the AlertDialogUser. */
public class EaseAlertDialog {
    private final AlertDialog dialog;

    public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle,
                           final AlertDialogUser user, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (user != null) user.onResult(true, bundle);
                });
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, (d, which) -> {
                if (user != null) user.onResult(false, bundle);
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }
}
