/*
 * Bridge handler that starts the login screen for a result, passing the wrapped fragment and
 * request code 10, and ignores the message data.
 */
package com.dorsario.lock.webkit;

import android.support.v4.app.Fragment;

import com.dorsario.lock.login.LoginFragment;

public class LoginHandler implements WVJBWebViewClient.MessageHandler {

    public LoginHandler(Fragment fragment) {
        mFragment = fragment;
    }

    private Fragment mFragment;

    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback responseCallback) {
        // The reply callback is never invoked, so the page gets no answer to this call.
        LoginFragment.startForResultNoExtras(mFragment, 10);
    }
}
