/*
 * Dismiss listener for the scan-result dialog that has the capture handler restart the camera
 * preview 2 seconds later, so scanning resumes after the dialog closes.
 */
package com.dorsario.component.qrcode;

import android.content.DialogInterface;

import app.resource.ResourceIds;

class ResumePreviewDismissListener implements DialogInterface.OnDismissListener {
    final QrcodeScannerActivity activity;

    ResumePreviewDismissListener(QrcodeScannerActivity captureActivity) {
        activity = captureActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.handler.sendEmptyMessageDelayed(ResourceIds.restart_preview, 2000L);
    }
}
