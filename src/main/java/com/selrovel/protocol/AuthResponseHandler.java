/*
 * Handles the server's reply to a device auth request. It clears the pending push request, then
 * maps the status to a listener call, a delayed retry of the owner task, or closing every
 * connection. Whatever happens, a finally block then passes the response to the owner's callback
 * if one is set. Retries re-run the same owner task, and its delay field grows with each retry.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.DeviceListener;
import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;

class AuthResponseHandler implements ResultListener {

    final ConnectionManager.ConnectionAuthTask owner;

    AuthResponseHandler(ConnectionManager.ConnectionAuthTask owner) {
        this.owner = owner;
    }

    public void handleAuthResponse(CoreResponse response) {
        // Cleared before the status is examined, so it is null on every path, even when a listener
        // call throws.
        owner.outer.devicePushRequest = null;
        try {
            if (response.status() == Constants.Status.OK) {
                owner.outer.connConfig.onAuthResult(DeviceListener.DeviceAuthResult.OK);
            } else if (response.status() == Constants.Status.UNAUTHORIZED) {
                // The stored device token is dropped before the listener is told, so later auth
                // attempts start without it.
                owner.outer.deviceToken = null;
                owner.outer.connConfig.onUnauthorized();
            } else if (response.status() == Constants.Status.TRY_LATER ||
                    response.status() == Constants.Status.INTERNAL_SERVER_ERROR) {
                // Retry budget: each retry adds 10000 while the delay is at most 30000. A delay of
                // 0 becomes 10000, 20000, 30000 and then 40000 over four retries, and the next
                // such reply closes all connections.
                if (owner.delay <= 30000) {
                    owner.delay += 10000;
                    owner.outer.taskExecutor.execute(owner);
                } else {
                    owner.outer.closeAll(Connection.laterError);
                }
            } else if (response.status().code >= 400) {
                owner.outer.closeAll(Connection.laterError);
            } else {
                owner.outer.connConfig.onAuthResult(DeviceListener.DeviceAuthResult.SERVER_ERROR);
            }
        } finally {
            // In the finally block, so the callback also gets the response when a branch above
            // throws.
            if (owner.callback != null) {
                owner.callback.onResult(response);
            }
        }
    }

    @Override
    public void onResult(Object result) {
        handleAuthResponse((CoreResponse) result);
    }
}
