/*
 * Writes an info-level message to the Android log under a fixed tag.
 */
package com.dorsario.baselib.network;

import android.util.Log;

public final class  LogUtils {
    public static void info(String msg) {
        Log.i("LY", msg);
    }
}
