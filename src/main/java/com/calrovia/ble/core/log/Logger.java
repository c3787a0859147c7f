package com.calrovia.ble.core.log;

import android.util.Log;

/**
 * The SDK's logcat output: tag "LSBle", the caller's class and the message. Levels follow
 * android.util.Log (2 verbose ... 6 error); 1 and other values below 2 log as errors.
 */
public class Logger {
    public static final String TAG = "LSBle";

    public static void log(Object caller, String message, int level) {
        String source = caller == null ? "" : caller instanceof Class
                ? ((Class<?>) caller).getSimpleName() : caller.getClass().getSimpleName();
        String text = "[" + source + "] " + message;
        int priority = level < Log.VERBOSE ? Log.ERROR : level;
        Log.println(priority, TAG, text);
    }
}
