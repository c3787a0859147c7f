package com.selrovel.protocol.android;

/**
 * A connection status listener that ignores every event; sinks and the heartbeat override the
 * events they need.
 */
public class ConnectionEvent implements ConnectionStatusListener {
    @Override public void onConnected() { }
    @Override public void onNetworkConnected() { }
    @Override public void onConnectFailed(Exception e) { }
    @Override public void onDisconnected(Exception e) { }
    @Override public void onUnavailable() { }
    @Override public void onTraffic(int sent, int received, String uri) { }
    @Override public void onEvent(long first, long second, String action) { }

    /** Also hears when the network connection is up, before auth. */
    public static class ConnectionEventListener extends ConnectionEvent implements ConnectionStatusListener.NetworkListener {
    }
}
