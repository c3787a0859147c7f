/*
 * Forwards each message to android.util.Log at debug, info or warning level under the caller's
 * tag, adding nothing.
 */
package app.util;

import android.util.Log;

/** Logcat under the caller's tag. */
public final class AppLogger {

    private AppLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
