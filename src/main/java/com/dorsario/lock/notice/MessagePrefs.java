/*
 * Stores the latest message and a set of notification ids in a preferences file named after the
 * current user id, opened lazily and held in a static field.
 */
package com.dorsario.lock.notice;

import android.content.Context;
import android.content.SharedPreferences;

import app.compat.EditorCompat;

import com.dorsario.lock.login.SessionHelper;

import java.util.Set;

public class MessagePrefs {
	private static SharedPreferences sPrefs;
	
	public static void setLatestMsg(Context context, String msg) {
		SharedPreferences prefs = initSharedPreferences(context);
		if (prefs != null) {
			EditorCompat.apply(prefs.edit().putString("msg_latest", msg));
		}
	}
	
	public static String getLatestMsg(Context context) {
		SharedPreferences prefs = initSharedPreferences(context);
		if (prefs != null) {
			return prefs.getString("msg_latest", null);
		}
		return null;
	}
	
	public static void setNotificationIds(Context context, Set<String> set) {
		SharedPreferences prefs = initSharedPreferences(context);
		if (prefs != null) {
			EditorCompat.apply(prefs.edit().putStringSet("notification_ids", set));
		}
	}
	
	public static Set<String> getNotificationIds(Context context) {
		SharedPreferences prefs = initSharedPreferences(context);
		if (prefs != null) {
			return prefs.getStringSet("notification_ids", null);
		}
		return null;
	}
	
	// per-user preferences, created only once a user is logged in
	private static SharedPreferences initSharedPreferences(Context context) {
		// Opens the file only while logged in; when logged out with nothing cached it returns
		// null, so getters return null and setters drop the write. Once opened, the cached file is
		// reused even after logout or a user switch until release() clears it.
		if (SessionHelper.isLoggedIn(context) && sPrefs == null) {
			synchronized (MessagePrefs.class) {
				if (sPrefs == null) {
					sPrefs = context.getSharedPreferences("user"+SessionHelper.getCurrentUserId(context), Context.MODE_PRIVATE);
				}
			}
		}
		return sPrefs;
	}
	
	public static void release() {
		synchronized (MessagePrefs.class) {
			sPrefs = null;
		}
	}
}
