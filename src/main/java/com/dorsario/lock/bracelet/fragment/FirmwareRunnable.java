/*
 * Runnable that writes the device's firmware version into the fragment's version text, reaching
 * the fragment through the connect callback.
 */
package com.dorsario.lock.bracelet.fragment;

class FirmwareRunnable implements Runnable {
    final BraceletConnectCallback callback;

    FirmwareRunnable(BraceletConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.versionText.setText(callback.fragment.deviceInfo.getFirmwareVersion());
    }
}
