// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/** Confirm dialog whose answer goes to an AlertDialogUser. */
public class EaseAlertDialog {
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private final AlertDialog dialog;

    public EaseAlertDialog(Context context, String title, String message, final Bundle bundle,
                           final AlertDialogUser user, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (user != null) {
                            user.onResult(true, bundle);
                        }
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (user != null) {
                        user.onResult(false, bundle);
                    }
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
