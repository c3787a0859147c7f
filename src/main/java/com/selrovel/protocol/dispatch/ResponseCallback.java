/*
 * Delivers the response for one request. Remote requests are forwarded through the router's static
 * remote client, and local ones are sent back on the request's own session.
 */
package com.selrovel.protocol.dispatch;

import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.callback.Applier;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;

final class ResponseCallback implements Applier<CoreResponse> {
    final LwpRequest request;

    ResponseCallback(LwpRequest request) {
        this.request = request;
    }

    @Override
    public void apply(CoreResponse response) {
        if (request.getAttribute(ConnectionKeys.REMOTE, false)) {
            RequestRouter.remoteClient.forwardMessage(response);
        } else {
            // For local requests, status codes below 200 are dropped and never reach the session.
            if (response.getStatusCode() >= 200) {
                request.getSession().reply(response);
            }
        }
    }
}
