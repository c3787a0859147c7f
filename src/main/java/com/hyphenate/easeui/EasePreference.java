/*
 * Stores and reads two per-user strings, a nickname and a photo URL, in one private
 * SharedPreferences file. Each key is the username followed by a fixed suffix, so one file holds
 * entries for many users. Every getter and setter first goes through initSharedPreferences, which
 * opens the file once and caches it in a static field shared by all calls.
 */
package com.hyphenate.easeui;

import android.content.Context;
import android.content.SharedPreferences;

import app.compat.EditorCompat;

public class EasePreference {

    private static final String PREFS_FILE_IM = "EASEIM";
    private static final String KEY_IM_USER_NICK_NAME  = "key_im_user_nick_name";
    private static final String KEY_IM_USER_NICK_PHOTO = "key_im_user_nick_photo";

    /**
     * Opened lazily with whichever Context arrives first, then reused for every later call.
     */
    private static SharedPreferences sPrefs;

    public static String getIMUserNickName(Context context, String username) {
        SharedPreferences prefs = initSharedPreferences(context);
        // Returns null when nothing was stored under this user's key.
        return prefs.getString(username + KEY_IM_USER_NICK_NAME, null);
    }

    public static String getIMUserPhotoUrl(Context context, String username) {
        SharedPreferences prefs = initSharedPreferences(context);
        return prefs.getString(username + KEY_IM_USER_NICK_PHOTO, null);
    }

    public static SharedPreferences initSharedPreferences(Context context) {
        if (sPrefs == null) {
            sPrefs = context.getSharedPreferences(PREFS_FILE_IM, Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    public static void setIMUserNickName(Context context, String nickName, String username) {
        // The key is built the same way as in the getter, so a set followed by a get for the same
        // username finds the value.
        EditorCompat.apply(initSharedPreferences(context).edit().putString(username + KEY_IM_USER_NICK_NAME, nickName));
    }

    public static void setIMUserPhotoUrl(Context context, String photoUrl, String username) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString(username + KEY_IM_USER_NICK_PHOTO, photoUrl));
    }
}
