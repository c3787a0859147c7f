/*
 * from returns a Navigator bound to a Context, whose to overloads open a url, optionally in a
 * package and through an IntentRewriter.
 */
package com.alibaba.doraemon.navigator;

import android.content.Context;

/**
 * Opens pages by url.
 */
public interface Navigator {
    Navigator from(Context context);

    void to(String url);

    void to(String url, String packageName);

    /**
     * The only to overload that returns a result.
     */
    boolean to(String url, String packageName, IntentRewriter rewriter);

    void loginFinshAndForward();

    void setLoginProcesser(Authenticator authenticator);

    void setPageSwitchListener(PageSwitchListener listener);
}
