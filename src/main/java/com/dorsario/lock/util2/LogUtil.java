/*
 * Thin static wrappers over android.util.Log at debug, info, warn and error levels.
 */
package com.dorsario.lock.util2;

import android.util.Log;

/**
 * Log lines under a tag, through android.util.Log. info and error are the long names of i and e.
 */
public class LogUtil {

    private LogUtil() {
    }

    /**
     * String.valueOf turns a null message into the text "null", so callers may pass null messages.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * info and error only forward to i and the three-argument e, so their output is identical.
     */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
