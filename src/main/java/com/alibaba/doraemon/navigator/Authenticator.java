package com.alibaba.doraemon.navigator;

import android.content.Context;

/**
 * Decides whether a page may open, and starts the login when it may not.
 */
public interface Authenticator {
    boolean isLogin();

    /**
     * Starts the login; Navigator.loginFinshAndForward opens the page after it.
     */
    void login(Context context);
}
