package com.dorsario.lock.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorsario.lock.share.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Weibo authorization for sharing: a stored token that is still valid is used as it is; else the
 * user authorizes (through the Weibo app, or the web page), and the token is stored.
 */
public class SsoLoginHelper implements WeiboAuthListener {

    public interface SsoLoginListener {
        void onAuthSuccess();

        void onAuthFailed();

        void onAuthCancelled();
    }

    private SsoLoginListener listener;
    private WeiboSSoHandler ssoHandler;

    /**
     * True when the stored token is valid, so the caller goes on at once; false when the answer
     * comes later through the listener.
     */
    public boolean authorize(SsoLoginListener listener, Activity activity) {
        Oauth2AccessToken token = WeiboTokenStore.loadToken();
        if (token != null && token.isSessionValid()) {
            return true;
        }
        this.listener = listener;
        ssoHandler = new WeiboSSoHandler(activity, "YOUR_WEIBO_APP_KEY");
        ssoHandler.authorize(this);
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void release() {
        listener = null;
        ssoHandler = null;
    }

    @Override
    public void onComplete(Bundle values) {
        SsoLoginListener l = listener;
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        if (token != null && token.isSessionValid()) {
            WeiboTokenStore.saveToken(token);
            if (l != null) l.onAuthSuccess();
        } else if (l != null) {
            l.onAuthFailed();
        }
    }

    @Override
    public void onWeiboException(WeiboException exception) {
        if (listener != null) listener.onAuthFailed();
    }

    @Override
    public void onCancel() {
        if (listener != null) listener.onAuthCancelled();
    }
}
