/*
 * Saves and restores a Weibo OAuth token and a user's screen name as key-value pairs so they can
 * be read back later. loadToken reads the same four keys that saveToken writes, and clear removes
 * the token and the screen name together because both live in the same file.
 */
package com.dorsario.lock.share.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsario.lock.nfclibrary.utils.Logger;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.dorsario.lock.share.sina.api.model.WeiboUserInfo;

/**
 * Keeps the Weibo token and screen name in one private preferences file. Every method does
 * nothing, or returns null, while Logger has no context.
 */
public class WeiboTokenStore {
    public static void saveToken(Oauth2AccessToken token) {
        if (Logger.getContext() == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = Logger.getContext().getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires_in", token.getExpiresTime());
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public static void clear() {
        if (Logger.getContext() == null) {
            return;
        }
        SharedPreferences.Editor editor = Logger.getContext().getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_PRIVATE).edit();
        // Removes every key in the file, so the screen name is lost along with the token.
        editor.clear();
        editor.commit();
    }

    public static Oauth2AccessToken loadToken() {
        if (Logger.getContext() == null) {
            return null;
        }
        // A token object comes back whenever a context exists, even if nothing was ever saved. In
        // that case its strings are empty and its expiry is 0, so callers must check the fields
        // rather than test for null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = Logger.getContext().getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_PRIVATE);
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }

    public static String loadScreenName() {
        if (Logger.getContext() == null) {
            return null;
        }
        SharedPreferences pref = Logger.getContext().getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_PRIVATE);
        // Returns an empty string when no name has been saved, and null only when there is no
        // context.
        return pref.getString("screen_name", "");
    }

    public static void saveScreenName(WeiboUserInfo userInfo) {
        if (Logger.getContext() == null || userInfo == null) {
            return;
        }
        SharedPreferences.Editor editor = Logger.getContext().getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_PRIVATE).edit();
        // Writes only the screen name. The token keys already in the file are left as they are.
        editor.putString("screen_name", userInfo.screenName);
        editor.commit();
    }
}
