package com.dorsario.lock.message.immessage;

import android.content.Context;
import android.text.TextUtils;

import app.event.EventBus;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.ConversationResetEvent;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * The app's IM session: logs the current app user into the IM service under the user id, and out
 * again when the app session ends.
 */
public class ImManager {

    private static ImManager instance;

    private boolean loggingIn;

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public boolean isConnected() {
        return EMClient.getInstance().isConnected();
    }

    /** Reconnects after the network came back: the same as a login. */
    public void connect() {
        login();
    }

    /** Logs the app user into IM unless one login is already running or no one is logged in. */
    public synchronized void login() {
        Context context = TerminusApplication.getInstance();
        String userId = SessionHelper.getCurrentUserId(context);
        if (loggingIn || !SessionHelper.isLoggedIn(context) || TextUtils.isEmpty(userId)) {
            return;
        }
        loggingIn = true;
        EMClient.getInstance().login(userId, AppPreferences.getAccessToken(context), new EMCallBack() {
            @Override
            public void onSuccess() {
                loggingIn = false;
                EventBus.getDefault().post(new ConversationResetEvent());
            }

            @Override
            public void onError(int code, String error) {
                loggingIn = false;
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindToken, callback);
        EventBus.getDefault().post(new ConversationResetEvent());
    }
}
