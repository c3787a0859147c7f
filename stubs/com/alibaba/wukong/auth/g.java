// Stand-in for the Motu crash reporter (its shrunk class name g; O() is its instance), which no
// public registry serves. It keeps the settings it is given and reports nothing.
package com.alibaba.wukong.auth;

import android.content.Context;

public class g {
    private static final g sInstance = new g();

    private String mAppKey;
    private String mUserNick;
    private h mConfig;

    public static g O() {
        return sInstance;
    }

    /**
     * enable(context, appKey, appVersion, channel, userNick, config)
     */
    public void a(Context context, String appKey, String appVersion, String channel, String userNick, h config) {
        mAppKey = appKey;
        mUserNick = userNick;
        mConfig = config;
    }

    /**
     * setUserNick
     */
    public void k(String userNick) {
        mUserNick = userNick;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
