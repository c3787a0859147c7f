/*
 * Back-press handler for the title bar that finishes the scanner activity and returns true,
 * marking the press as consumed.
 */
package com.dorsario.component.qrcode;

import com.dorsario.component.base.BackPressHandler;

class NavigationBackListener implements BackPressHandler {
    final QrcodeScannerActivity activity;

    NavigationBackListener(QrcodeScannerActivity captureActivity) {
        activity = captureActivity;
    }

    @Override
    public boolean handleBackPress() {
        activity.finish();
        return true;
    }
}
