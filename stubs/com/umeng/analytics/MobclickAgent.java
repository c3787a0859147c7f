// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics, not served by any
// registry): instead of sending to Umeng's servers it writes each page, session and event to the
// Android log under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;
    private static long sessionContinueMillis = 30000L;
    private static boolean activityDurationTrack = true;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void openActivityDurationTrack(boolean track) {
        activityDurationTrack = track;
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i(TAG, "event " + eventId + " " + attributes);
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "error", error);
    }
}
