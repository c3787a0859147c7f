/*
 * Click handler for the album button: it opens the image picker for the scanner and reports a
 * scan-click event with the AR label.
 */
package com.dorsario.component.qrcode;

import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

class ImageChooserClickListener implements View.OnClickListener {
    final QrcodeScannerActivity activity;

    ImageChooserClickListener(QrcodeScannerActivity captureActivity) {
        activity = captureActivity;
    }

    @Override
    public void onClick(View v) {
        // 291 must match the request code that onActivityResult checks, or the picked image is
        // never passed to the chooser.
        activity.openImageChooser(291);
        StatsReporter.reportEventValue(activity.getApplicationContext()
                , TrackingLabels.ClickScanQrCode, TrackingLabels.Ar);
    }
}
