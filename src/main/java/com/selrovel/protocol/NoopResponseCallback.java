/*
 * Result listener that casts each result to CoreResponse and then does nothing with it. A result
 * of another type throws ClassCastException before the empty handler runs.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.core.CoreResponse;

class NoopResponseCallback implements ResultListener {

    final ConnectionManager connection;

    NoopResponseCallback(ConnectionManager connection) {
        this.connection = connection;
    }

    @Override
    public void onResult(Object result) {
        handleResponse((CoreResponse) result);
    }

    /**
     * Empty on purpose for callers that need a listener but no handling.
     */
    public void handleResponse(CoreResponse response) {

    }
}
