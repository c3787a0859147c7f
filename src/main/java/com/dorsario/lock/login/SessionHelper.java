package com.dorsario.lock.login;

import android.content.Context;
import android.text.TextUtils;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;

/**
 * The logged-in session: the access token and user id that login stores in AppPreferences, and
 * the user row it stores in the user table.
 */
public class SessionHelper {

    private SessionHelper() {
    }

    /** A session exists while an access token is stored. */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(AppPreferences.getAccessToken(context));
    }

    public static String getCurrentUserId(Context context) {
        return AppPreferences.getUserId(context);
    }

    /** The stored row of the logged-in user, or null when none is logged in or stored. */
    public static DBUser getCurrentUser(Context context) {
        String userId = getCurrentUserId(context);
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return DatabaseManager.getInstance(context).getUserDao().load(userId);
    }

    /** The phone number of the stored user, "" when there is none. */
    public static String getCurrentPhone(Context context) {
        DBUser user = getCurrentUser(context);
        return user == null || user.getPhone() == null ? "" : user.getPhone();
    }

    /** Ends the session: the token and user id are removed. */
    public static void logout(Context context) {
        AppPreferences.clearAccessTokenAndUserId(context);
        // The message database is per user (message.db<userId>); the next user opens their own.
        DatabaseManager.release();
        com.dorsario.lock.message.MessageSyncManager.reset();
    }
}
