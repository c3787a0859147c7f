/*
 * Named wrappers over android.util.Log, one instance per category name, cached so that getLogger
 * returns the same object for the same name. Every message is tagged with the category, or with
 * "category:tag" when a tag is given. Debug and verbose output also requires Log.isLoggable for
 * the bare category, while error, info, warning and wtf calls go straight to Log.
 */
package com.alibaba.doraemon;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Logger {
    /**
     * getLogger reads and fills this under the class lock.
     */
    static final Map<String, Logger> cache = new HashMap<String, Logger>();

    String category;

    private Logger(String category) {
        this.category = category;
    }


    /**
     * The first call for a name creates and stores its logger; later calls return that same
     * instance.
     */
    public static synchronized Logger getLogger(String name) {
        Logger logger = cache.get(name);
        if (logger == null) {
            logger = new Logger(name);
            cache.put(name, logger);
        }
        return logger;
    }

    /**
     * Example: category "doraemon" with tag "Net" gives "doraemon:Net"; a null tag gives
     * "doraemon".
     */
    private String getTag(String tag) {
        return tag == null ? category : category + ":" + tag;
    }

    public int d(String tag, String msg) {
        // The level check uses the category, not the combined tag, so enabling the category
        // enables every tag under it. Returns 0 when suppressed; otherwise it returns Log's
        // result.
        return Log.isLoggable(category, Log.DEBUG) ? Log.d(getTag(tag), msg) : 0;
    }

    public int d(String msg) {
        return Log.isLoggable(category, Log.DEBUG) ? Log.d(getTag(null), msg) : 0;
    }

    public int d(String tag, String msg, Throwable tr) {
        return Log.isLoggable(category, Log.DEBUG) ? Log.d(getTag(tag), msg, tr) : 0;
    }

    /**
     * Delegates with a null tag, so the check in the three-argument form applies.
     */
    public int d(String msg, Throwable tr) {
        return d(null, msg, tr);
    }

    public int e(String tag, String msg) {
        return Log.e(getTag(tag), msg);
    }

    public int e(String msg) {
        return Log.e(getTag(null), msg);
    }

    public int e(String tag, String msg, Throwable tr) {
        return Log.e(getTag(tag), msg, tr);
    }

    public int e(String msg, Throwable tr) {
        return Log.e(getTag(null), msg, tr);
    }

    public int i(String tag, String msg) {
        return Log.i(getTag(tag), msg);
    }

    public int i(String tag, String msg, Throwable tr) {
        return Log.i(getTag(tag), msg, tr);
    }

    public int v(String tag, String msg) {
        return Log.isLoggable(category, Log.VERBOSE) ? Log.v(getTag(tag), msg) : 0;
    }

    public int v(String msg) {
        return Log.isLoggable(category, Log.VERBOSE) ? Log.v(getTag(null), msg) : 0;
    }
    
    public int v(String tag, String msg, Throwable tr) {
    	return Log.isLoggable(category, Log.VERBOSE) ? Log.v(getTag(tag), msg, tr) : 0;
    }

    public int v(String msg, Throwable tr) {
    	return v(null, msg, tr);
    }

    public int w(String tag, String msg) {
        return Log.e(getTag(tag), msg);
    }

    public int w(String msg) {
         return Log.e(getTag(null), msg);
    }

    public int w(String tag, String msg, Throwable tr) {
        return Log.w(getTag(tag), msg, tr);
    }

    public int w(String msg, Throwable tr) {
        return Log.w(getTag(null), msg, tr);
    }

    public int wtf(String tag, String msg) {
        return Log.wtf(getTag(tag), msg);
    }

    public int wtf(String msg) {
        return Log.wtf(getTag(null), msg);
    }

    public int wtf(String tag, String msg, Throwable tr) {
        return Log.wtf(getTag(tag), msg, tr);
    }

    public int wtf(String msg, Throwable tr) {
        return Log.wtf(getTag(null), msg, tr);
    }
}
