package com.selrovel.protocol.android;

import java.util.Map;
import java.util.Set;

/**
 * What the connection manager needs from the app: headers, the auth uri and the tokens.
 */
public interface ConnectionConfig extends TokenListener, DeviceListener {

    /** Sent once per connection with the first request. */
    Map<String, String> getHeaders();

    /** Added to the auth and device-auth requests. */
    Map<String, String> getAuthHeaders();

    String getAuthUri();

    String getVhost();

    String getAppSecret();

    boolean isDevicePushEnabled();

    /** Asks the app for a user token; the app answers with ConnectionManager.auth. */
    void requestAuthToken();

    /** Uris that may be sent before the connection is authed. */
    Set<String> getQueueConfig();

    /** Control byte to uri, for control frames the server sends. */
    Map<Integer, String> getPollerConfig();

    /** Uri to control byte, for requests sent as control frames. */
    Map<String, Integer> getPollerOptions();

    String getSharedSetting();
}
