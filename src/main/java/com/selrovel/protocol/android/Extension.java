package com.selrovel.protocol.android;

/**
 * The app's side of the long connection, named by the "lwp.extension" meta-data or handed to
 * LwpManager.init.
 */
public interface Extension extends ConnectionConfig, ClientConfig {

    /** The heartbeat interval in seconds. */
    int getHeartbeatSettings();

    void onHeartbeatReset();
}
