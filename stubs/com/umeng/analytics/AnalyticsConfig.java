// Stand-in for the Umeng analytics SDK's AnalyticsConfig (see MobclickAgent.java here): keeps the
// app key, channel and encryption flag it is given.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    private static String appKey;
    private static String channel;
    private static boolean encrypt;

    public static void setAppkey(Context context, String key) {
        appKey = key;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void enableEncrypt(boolean value) {
        encrypt = value;
    }

    public static String getAppkey(Context context) {
        return appKey;
    }

    public static String getChannel(Context context) {
        return channel;
    }
}
