/*
 * Handles a bridge message from the red packet page by closing the activity after the default
 * handling.
 */
package com.dorsario.lock.activities;

import android.content.Intent;

import com.dorsario.lock.webkit.DefaultMessageHandler;
import com.dorsario.lock.webkit.WVJBWebViewClient;

class RedPacketResultHandler extends DefaultMessageHandler {
    final RedPacketActivity activity;

    RedPacketResultHandler(RedPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Object message, WVJBWebViewClient.ResponseCallback callback) {
        super.handle(message, callback);
        Intent intent = this.activity.getIntent();
        // -1 is RESULT_OK; the launching intent is handed back unchanged as the result data.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
