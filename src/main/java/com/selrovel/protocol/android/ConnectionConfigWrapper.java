/*
 * Wraps the app's ConnectionConfig and passes each call through to it. For headers, auth headers
 * and the queue uris it turns a null answer into an empty map or set, so callers can iterate these
 * without checking. Every other getter returns exactly what the app returns, and each callback is
 * forwarded unchanged.
 */
package com.selrovel.protocol.android;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Passes every call to the app's config, and answers empty maps and sets where the app gives null.
 */
public class ConnectionConfigWrapper implements ConnectionConfig {
    /**
     * The app's config that every call is forwarded to; it is set once in the constructor.
     */
    private final ConnectionConfig config;

    public ConnectionConfigWrapper(ConnectionConfig config) {
        this.config = config;
    }

    /**
     * Returns the map as given, or an immutable empty map when it is null, so adding to the result
     * can fail when the app gave null.
     */
    private static <K, V> Map<K, V> orEmpty(Map<K, V> map) {
        return map != null ? map : Collections.<K, V>emptyMap();
    }

    @Override public Map<String, String> getHeaders() { return orEmpty(config.getHeaders()); }
    @Override public Map<String, String> getAuthHeaders() { return orEmpty(config.getAuthHeaders()); }
    @Override public String getAuthUri() { return config.getAuthUri(); }
    @Override public String getVhost() { return config.getVhost(); }
    @Override public String getAppSecret() { return config.getAppSecret(); }
    @Override public boolean isDevicePushEnabled() { return config.isDevicePushEnabled(); }
    @Override public void requestAuthToken() { config.requestAuthToken(); }
    /**
     * Uses the same null-to-empty rule as orEmpty, but for a set. An empty set means no uri may go
     * out before auth.
     */
    @Override public Set<String> getQueueConfig() {
        Set<String> uris = config.getQueueConfig();
        return uris != null ? uris : Collections.<String>emptySet();
    }
    /**
     * The poller maps and the other scalar getters are returned as the app gives them, null
     * included.
     */
    @Override public Map<Integer, String> getPollerConfig() { return config.getPollerConfig(); }
    @Override public Map<String, Integer> getPollerOptions() { return config.getPollerOptions(); }
    @Override public String getSharedSetting() { return config.getSharedSetting(); }
    @Override public List<String> getTokens() { return config.getTokens(); }
    @Override public void onTokenRequired() { config.onTokenRequired(); }
    @Override public void onTokenInvalid() { config.onTokenInvalid(); }
    /**
     * There are two onAuthResult overloads, one for user-token auth and one for device-token auth,
     * told apart only by the parameter type. Each is forwarded to the matching overload on the
     * app's config.
     */
    @Override public void onAuthResult(TokenListener.AuthResult authResult) { config.onAuthResult(authResult); }
    @Override public void requestDeviceToken() { config.requestDeviceToken(); }
    @Override public void onUnauthorized() { config.onUnauthorized(); }
    @Override public void onAuthResult(DeviceAuthResult result) { config.onAuthResult(result); }
}
