/*
 * Result callback for a session-reuse ping that casts the result to CoreResponse and logs its
 * status code through the ConnectionManager's log.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.core.CoreResponse;

class PingListener implements ResultListener {

    final ConnectionManager connection;

    PingListener(ConnectionManager connection) {
        this.connection = connection;
    }

    @Override
    public void onResult(Object o) {
        // The result must be a CoreResponse; any other object throws ClassCastException.
        onPingResponse((CoreResponse) o);
    }

    public void onPingResponse(CoreResponse response) {
        connection.log.info("[Connection] session reuse ping response " + response.status().code);
    }
}
