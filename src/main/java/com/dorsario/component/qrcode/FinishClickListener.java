/*
 * Click handler that closes the scanner screen by finishing the activity it was built with,
 * whatever view was clicked.
 */
package com.dorsario.component.qrcode;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final QrcodeScannerActivity activity;

    FinishClickListener(QrcodeScannerActivity captureActivity) {
        activity = captureActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
