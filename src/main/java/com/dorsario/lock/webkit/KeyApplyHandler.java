/*
 * Bridge handler that opens the key application screen from the wrapped fragment's context; the
 * message data is ignored and the page never gets a reply.
 */
package com.dorsario.lock.webkit;

import android.support.v4.app.Fragment;

import com.dorsario.lock.key.KeyApplyMainFragment;

public class KeyApplyHandler implements WVJBWebViewClient.MessageHandler {

    private final Fragment mFragment;

    public KeyApplyHandler(Fragment fragment) {
        mFragment = fragment;
    }


    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback responseCallback) {
        // getContext returns null if the fragment is not attached, so the fragment must be
        // attached when the page calls this handler.
        KeyApplyMainFragment.start(mFragment.getContext());
    }
}
