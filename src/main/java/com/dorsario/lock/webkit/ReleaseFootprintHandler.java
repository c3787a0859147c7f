/*
 * Bridge handler that launches the footprint release screen from the wrapped fragment's context;
 * the message data is ignored and the page receives no reply.
 */
package com.dorsario.lock.webkit;

import android.support.v4.app.Fragment;

import com.dorsario.lock.user.house.fragment.ReleaseFootprintFragment;

public class ReleaseFootprintHandler implements WVJBWebViewClient.MessageHandler {

    private final Fragment mFragment;

    public ReleaseFootprintHandler(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback responseCallback) {
        // The fragment must be attached here, since getContext returns null otherwise.
        ReleaseFootprintFragment.launch(mFragment.getContext());
    }
}
