/*
 * Result listener for token requests that casts each result to CoreResponse and then ignores it. A
 * result of another type throws ClassCastException in onResult.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.core.CoreResponse;

class NoopTokenCallback implements ResultListener {
    final ConnectionManager connection;

    NoopTokenCallback(ConnectionManager connection) {
        this.connection = connection;
    }

    @Override
    public void onResult(Object result) {
        handleResponse((CoreResponse) result);
    }

    /**
     * Empty handler, so the response has no effect.
     */
    public void handleResponse(CoreResponse response) {

    }
}
