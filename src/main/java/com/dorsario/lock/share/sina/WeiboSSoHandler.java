/*
 * authorize stores the listener and tries the Weibo app first; when the app is missing or its SSO
 * service cannot be bound, WebAuthHandler runs with the same listener. startSingleSignOn launches
 * a named Weibo activity for a result under REQUEST_CODE_SSO_AUTH. The owning activity must pass
 * its onActivityResult to authorizeCallBack, which turns that result into onComplete, onCancel or
 * onWeiboException on the stored listener.
 */
package com.dorsario.lock.share.sina;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.WebAuthHandler;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Single sign-on through the installed Weibo app: binds its SSO service to learn which activity
 * authorizes, and starts it for a result. Without the Weibo app, or when that fails, the web
 * authorization runs instead.
 */
public class WeiboSSoHandler {
    /**
     * Marks the SSO activity's result; authorizeCallBack ignores every other request code.
     */
    static final int REQUEST_CODE_SSO_AUTH = 32973;
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    final Activity mAuthActivity;
    final String mAppKey;
    final ServiceConnection mConnection;
    final WebAuthHandler mWebAuthHandler;
    WeiboAuthListener mAuthListener;

    public WeiboSSoHandler(Activity activity, String appKey) {
        mAuthActivity = activity;
        mAppKey = appKey;
        mConnection = new SsoServiceConnection(this);
        mWebAuthHandler = new WebAuthHandler(activity, appKey);
    }

    public void authorize(WeiboAuthListener listener) {
        mAuthListener = listener;
        // The bind is tried only when the package exists; no app, or a false from the bind,
        // switches to web authorization.
        if (!isWeiboInstalled() || !bindRemoteSSOService(mAuthActivity.getApplicationContext())) {
            mWebAuthHandler.anthorize(listener);
        }
    }

    private boolean isWeiboInstalled() {
        try {
            mAuthActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean bindRemoteSSOService(Context context) {
        Intent intent = new Intent("com.sina.weibo.remotessoservice");
        intent.setPackage(WEIBO_PACKAGE);
        // bindService returns false when it cannot bind a matching service in the Weibo package.
        return context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /** False when the Weibo app's authorize activity cannot be started. */
    boolean startSingleSignOn(String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        intent.putExtra("appKey", mAppKey);
        intent.putExtra("packagename", mAuthActivity.getPackageName());
        // The activity must resolve before it is started; the catch still covers an
        // ActivityNotFoundException raised by the start itself.
        if (mAuthActivity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        try {
            mAuthActivity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /** The Weibo app's answer: the token values, an "error" extra, or a cancel. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving before authorize set a listener, are
        // dropped.
        if (requestCode != REQUEST_CODE_SSO_AUTH || mAuthListener == null) {
            return;
        }
        // A non-OK result or missing data counts as a cancel, not as a failure.
        if (resultCode != Activity.RESULT_OK || data == null) {
            mAuthListener.onCancel();
            return;
        }
        String error = data.getStringExtra("error");
        // The error may arrive under error or error_type; the first non-null one is used.
        if (error == null) {
            error = data.getStringExtra("error_type");
        }
        if (error == null) {
            mAuthListener.onComplete(data.getExtras());
        } else if ("access_denied".equals(error) || "OAuthAccessDeniedException".equals(error)) {
            mAuthListener.onCancel();
        } else {
            mAuthListener.onWeiboException(new WeiboException(error));
        }
    }
}
