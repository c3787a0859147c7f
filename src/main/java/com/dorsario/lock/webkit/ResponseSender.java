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
        WVJBWebViewClient.Message2 msg = client.new Message2();
        msg.responseId = callbackId;
        msg.responseData = responseData;
        client.queueMessage(msg);
    }
}
