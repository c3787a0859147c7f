/*
 * Keeps unread counts for system, notice and service messages plus per-guide flags in one app-wide
 * preferences file, and posts an AlarmEvent on the event bus whenever a stored count changes.
 */
package com.dorsario.lock.notice;

import android.content.Context;
import android.content.SharedPreferences;

import app.compat.EditorCompat;
import app.event.EventBus;

import com.dorsario.lock.message.events.AlarmEvent;

public class NoticeCountPrefs {
	private static SharedPreferences sPrefs;

	/**
	 * Writes and posts only on change: with 3 stored, setting 3 does nothing, while setting 5
	 * stores 5 and posts AlarmEvent(1, 5); an absent count reads as 0.
	 */
	public static void setSysMsgCount(Context context, int count) {
		SharedPreferences prefs = initSharedPreferences(context);
		int old = prefs.getInt("sys_msg_count", 0);
		if (old != count) {
			EditorCompat.apply(prefs.edit().putInt("sys_msg_count", count));
			EventBus.getDefault().post(new AlarmEvent(1, count));
		}
	}

	public static void setNoticeMsgCount(Context context, int count) {
		SharedPreferences prefs = initSharedPreferences(context);
		int old = prefs.getInt("notice_msg_count", 0);
		if (old != count) {
			EditorCompat.apply(prefs.edit().putInt("notice_msg_count", count));
			EventBus.getDefault().post(new AlarmEvent(1, count));
		}
	}
	/**
	 * Service counts post event category 3, while system and notice counts both post category 1.
	 */
	public static void setServiceMsgCount(Context context, int count) {
		SharedPreferences prefs = initSharedPreferences(context);
		int old = prefs.getInt("service_msg_count", 0);
		if (old != count) {
			EditorCompat.apply(prefs.edit().putInt("service_msg_count", count));
			EventBus.getDefault().post(new AlarmEvent(3, count));
		}
	}
	
	/**
	 * Keys carry the ugc suffix, so ugc 2 reads user_guide2; an unset flag reads as false.
	 */
	public static boolean isUserGuideShown(Context context, int ugc) {
		SharedPreferences prefs = initSharedPreferences(context);
		return prefs.getBoolean("user_guide" + ugc, false);
	}
	
	public static void resetUserGuide(Context context, int ugc) {
		SharedPreferences prefs = initSharedPreferences(context);
		EditorCompat.apply(prefs.edit().putBoolean("user_guide"+ugc, false));
	}
	
	/**
	 * Opens the ugc file on first use and reuses it; mode 0 is MODE_PRIVATE.
	 */
	private static SharedPreferences initSharedPreferences(Context context) {
		if (sPrefs == null) {
			sPrefs = context.getSharedPreferences("ugc", 0);
		}
		return sPrefs;
	}
	
	public static int getNoticeMsgCount(Context context) {
		SharedPreferences prefs = initSharedPreferences(context);
		return prefs.getInt("notice_msg_count", 0);
	}
	
	public static int getSysMsgCount(Context context) {
		SharedPreferences prefs = initSharedPreferences(context);
		return prefs.getInt("sys_msg_count", 0);
	}
}
