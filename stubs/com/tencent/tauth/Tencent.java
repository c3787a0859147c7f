/*
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth), which no registry serves. There is
 * no QQ app: a share is answered at once as the user cancelling it, unless a test called
 * answerNextShare(true), in which case it is answered as sent ({"ret":0}). Each share is recorded.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    private static boolean nextShareSent;
    /** The bundles shared, in order (to QQ and to Qzone). */
    public static final List<Bundle> SHARED = new ArrayList<>();

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** A test's call: the next share is answered as sent (true) or as cancelled (false). */
    public static void answerNextShare(boolean sent) {
        nextShareSent = sent;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    private static void answer(Bundle params, IUiListener listener) {
        SHARED.add(params);
        boolean sent = nextShareSent;
        nextShareSent = false;
        if (listener == null) return;
        if (sent) {
            listener.onComplete("{\"ret\":0}");
        } else {
            listener.onCancel();
        }
    }

    /** The SDK's activity result carries its answer in the "key_response" extra. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) return false;
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onError(new UiError(-6, "no response", null));
        } else {
            listener.onComplete(response);
        }
        return true;
    }
}
