/*
 * Callback for one pushed request. Unless the request carries a true NO_ACK attribute, it sends
 * the response back through the manager's master queue. In both cases it then logs the request
 * description, its id and the response.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;

class PushCallback implements ResultListener {

    final ConnectionManager connection;

    final LwpRequest request;

    PushCallback(ConnectionManager connection, LwpRequest request) {
        this.connection = connection;
        this.request = request;
    }

    public void dispatch(final CoreResponse response) {
        Boolean noAck = request.getAttribute(ConnectionKeys.NO_ACK).get();
        // A null attribute value counts as false, so the response is still dispatched.
        if (noAck != null && noAck) {
            // server not need response
        } else {
            connection.masterQueue.dispatchResponse(response);
        }
        connection.log.infoFormatted("[Push] callback %s %s %s",
                request.describe(), request.getId(), response.describe());

    }

    @Override
    public void onResult(Object result) {
        dispatch((CoreResponse) result);
    }
}
