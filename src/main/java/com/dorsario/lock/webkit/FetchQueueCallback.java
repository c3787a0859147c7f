/*
 * Takes the string result of the page's queue fetch and passes any non-empty JSON text to the
 * client for dispatch.
 */
package com.dorsario.lock.webkit;

class FetchQueueCallback implements WVJBWebViewClient.ResultCallback {
    final WVJBWebViewClient client;

    FetchQueueCallback(WVJBWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onResult(String resultValue) {
        // An empty result means no messages are waiting, so no parse is attempted.
        if (resultValue == null || resultValue.length() == 0) {
            return;
        }
        client.dispatchMessages(resultValue);
    }
}
