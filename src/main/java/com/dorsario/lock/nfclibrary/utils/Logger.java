package com.dorsario.lock.nfclibrary.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * All output goes under the single Android tag "NfcLibrary". The caller's tag becomes part of the
 * message text.
 */
public class Logger {
    private static final String TAG = "NfcLibrary" ;
    public static interface Loggable {
        public String toLogString();
    }

    /**
     * Tag "Door" with message "opened" on the main thread gives "[Door]  [Thread:main] opened".
     */
    private static String formatMessage(String tag, String msg)
    {
        return "[" + tag + "]  [Thread:" + Thread.currentThread().getName() + "] " + msg;
    }

    private static String stackTraceToString(Throwable tr) {
        StringWriter stringWriter = new StringWriter(1024);
        PrintWriter writer = new PrintWriter(stringWriter);
        tr.printStackTrace(writer);
        // Closing the PrintWriter flushes it, so the whole trace is in the buffer before it is
        // read.
        writer.close();
        return stringWriter.toString();
    }

    /**
     * 以debug级别记录日志。
     * 
     * 请谨慎打印太长的日志。
     * 
     * @param tag
     *            当前函数的tag简名。
     * @param msg
     *            要记录的日志的内容。
     * @see Loggable
     */

    public static void debugLoggable(String tag, Loggable msg) {
        // toLogString() runs even when debug output is filtered out. A null msg throws here.
        Log.d(TAG, formatMessage(tag, msg.toLogString()));
    }

    /**
     * 以debug级别记录日志。 请谨慎打印太长的日志。
     * 
     * @param msg
     *            日志内容。
     */

    public static void d(String tag, String msg) {
        Log.d(TAG, formatMessage(tag, msg));
    }
    
    /**
     * 以error级别记录异常日志。 请谨慎打印太长的日志。
     * @param tag  当前函数的tag简名。
     * @param msg   日志内容。
     * @param tr  要记录的异常。
     */
    
    public static void e(String tag, String msg, Throwable tr) {
        // The trace is appended to the message text, so message and trace appear as one log entry.
        Log.e(TAG,formatMessage(tag,msg + " Exception: " + stackTraceToString(tr)));
    }

    // Members the app's callers use: plain tagged logging (log/debug/i/logError/error), whether
    // this is a debuggable build, and the application context.

    private static volatile android.content.Context appContext;

    /** Keeps the application context of the given context; call it once the Application exists. */
    public static void init(android.content.Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context init was given, else the running Application. */
    public static android.content.Context getContext() {
        if (appContext == null) {
            android.app.Application app = android.app.ActivityThread.currentApplication();
            if (app != null) appContext = app;
        }
        return appContext;
    }

    public static android.content.Context getAppContext() {
        return getContext();
    }

    /** Set by the red-packet client; turns debug on whatever the build. */
    public static volatile boolean debugMode;

    /** True when debugMode is set or the build is debuggable (FLAG_DEBUGGABLE of the application). */
    public static boolean isDebug() {
        android.content.Context context = getContext();
        return debugMode || context != null && (context.getApplicationInfo().flags
                & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isLogEnabled() {
        return isDebug();
    }

    /** Analytics reports go out from release builds only, so debugging does not count as use. */
    public static boolean isReportEnabled() {
        return !isDebug();
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, formatMessage("", msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, formatMessage(tag, msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(TAG, formatMessage(tag, msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
