/*
 * Click handler that opens the AR video playback screen from the scanner and then reports a
 * scan-click event with the AR label.
 */
package com.dorsario.component.qrcode;

import android.content.Intent;
import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

class ArPlaybackClickListener implements View.OnClickListener {
    final QrcodeScannerActivity activity;

    ArPlaybackClickListener(QrcodeScannerActivity captureActivity) {
        activity =captureActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // setClassName with a Context resolves the class name within that context's own package,
        // so the target activity must be declared in this app's manifest.
        intent.setClassName(activity, "com.dorsario.lock.community.town.ar.VideoPlayback.VideoPlayback");
        activity.startActivity(intent);
        StatsReporter.reportEventValue(activity.getApplicationContext()
                , TrackingLabels.ClickScanQrCode, TrackingLabels.Ar);

    }
}
