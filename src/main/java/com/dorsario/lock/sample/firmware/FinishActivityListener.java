/*
 * Dialog button handler that finishes the activity reached through the given
 * FirmwareUpdateHandler's activity field, without dismissing the dialog first.
 */
package com.dorsario.lock.sample.firmware;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final FirmwareUpdateHandler handler;

    FinishActivityListener(FirmwareUpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.finish();
    }
}
