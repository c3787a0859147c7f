/*
 * Stand-in for the Sina Weibo SDK's web authorization, which no registry serves. There is no web
 * login page: an authorization is answered at once as the user cancelling it, unless a test called
 * answerNextAuthorize(true), in which case it is answered with a token valid for one day.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class WebAuthHandler {
    private static boolean nextAuthorized;

    private final Context context;
    private final String appKey;

    public WebAuthHandler(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** A test's call: the next authorization is granted (true) or cancelled (false). */
    public static void answerNextAuthorize(boolean granted) {
        nextAuthorized = granted;
    }

    public void anthorize(WeiboAuthListener listener) {
        boolean granted = nextAuthorized;
        nextAuthorized = false;
        if (listener == null) return;
        if (!granted) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", "1");
        values.putString("access_token", appKey + "-" + System.currentTimeMillis());
        values.putString("refresh_token", "");
        values.putString("expires_in", "86400");
        listener.onComplete(values);
    }
}
