package com.selrovel.protocol.android;

/**
 * Told about the master connection's state and the traffic on it.
 */
public interface ConnectionStatusListener {

    /** Listeners that also want to hear when the network connection (before auth) is up. */
    interface NetworkListener extends ConnectionStatusListener {
    }

    void onConnected();

    void onNetworkConnected();

    void onConnectFailed(Exception e);

    void onDisconnected(Exception e);

    void onUnavailable();

    void onTraffic(int sent, int received, String uri);

    void onEvent(long first, long second, String action);
}
