/*
 * Android Logger that writes every level through android.util.Log under the "lwp" tag, but only
 * when Log.isLoggable reports that tag enabled. The formatted variants build the text with
 * String.format and pass it to the plain methods, so they obey the same check.
 */
package com.selrovel.protocol.log;

import android.util.Log;

public class AndroidLogger implements Logger {

    static String tag = "lwp";

    @Override
    public void debug(String message) {
        if (isEnabled()) {
            Log.d("lwp", message);
        }
    }

    @Override
    public void info(String message) {
        if (isEnabled()) {
            Log.i("lwp", message);
        }
    }

    @Override
    public void warn(String message) {
        if (isEnabled()) {
            Log.w("lwp", message);
        }
    }

    @Override
    public void error(String message) {
        if (isEnabled()) {
            Log.e("lwp", message);
        }

    }

    @Override
    public void debugFormatted(String format, Object... args) {
        debug(String.format(format, args));
    }

    @Override
    public void infoFormatted(String format, Object... args) {
        info(String.format(format, args));
    }

    @Override
    public void warnFormatted(String format, Object... args) {
        warn(String.format(format, args));
    }

    @Override
    public void logError(String message, Throwable throwable) {
        if (isEnabled()) {
            Log.e("lwp", message, throwable);
        }
    }

    private boolean isEnabled() {
        // Level 2 is Log.VERBOSE, so messages of any level are written only when the tag's level
        // is set to verbose; otherwise nothing is printed.
        return Log.isLoggable(tag, 2);
    }
}
