/*
 * Bridge message handler that ignores every message and never replies; subclasses override handle
 * to act on a message.
 */
package com.dorsario.lock.webkit;

public class DefaultMessageHandler implements WVJBWebViewClient.MessageHandler {
    public DefaultMessageHandler() {
    }

    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback responseCallback) {
    }
}
