/*
 * Turns a handler's string result into an OK response for the original request and passes it on to
 * the callback the router supplied.
 */
package com.selrovel.protocol.dispatch;

import com.selrovel.protocol.callback.Applier;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.core.Message;

class ReplyCallback implements Applier<String> {
    final CommandDispatcher dispatcher;
    final LwpRequest request;
    final Applier callback;

    ReplyCallback(CommandDispatcher dispatcher,
                  LwpRequest request, Applier callback) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void apply(String value) {
        Message response = CoreResponse.newBuilder(this.request, Constants.Status.OK).build();
        // The string is encoded with the platform default charset, and a null value throws
        // NullPointerException here.
        response.setBody(value.getBytes());
        callback.apply(response);
    }
}
