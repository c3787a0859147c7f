/*
 * Reply path for a page message that carried a callbackId: respond wraps the data in a message
 * whose responseId echoes that id and hands it to the client's queue.
 */
package com.dorsario.lock.webkit;

class ResponseSender implements WVJBWebViewClient.ResponseCallback {
    final WVJBWebViewClient client;
    final String callbackId;

    ResponseSender(WVJBWebViewClient client, String callbackId) {
        this.client = client;
        this.callbackId = callbackId;
    }

    @Override
    public void respond(Object responseData) {
        // WVJBMessage is an inner class, so it has to be created through a client instance.
        WVJBWebViewClient.WVJBMessage msg = client.new WVJBMessage();
        msg.responseId = callbackId;
        msg.responseData = responseData;
        // Before the first page finish the reply is held with the startup messages; after it, it
        // is sent at once.
        client.queueMessage(msg);
    }
}
