/*
 * Bridge handler that accepts any message and does nothing, not even replying.
 */
package com.dorsario.lock.webkit;

public class NoOpHandler implements WVJBWebViewClient.MessageHandler {
    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback responseCallback) {
    }
}
