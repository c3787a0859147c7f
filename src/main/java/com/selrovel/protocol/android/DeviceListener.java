package com.selrovel.protocol.android;

/**
 * Told about device-token auth (device push without a user token).
 */
public interface DeviceListener {

    void requestDeviceToken();

    void onUnauthorized();

    void onAuthResult(DeviceAuthResult result);

    enum DeviceAuthResult {
        OK,
        SERVER_ERROR,
    }
}
