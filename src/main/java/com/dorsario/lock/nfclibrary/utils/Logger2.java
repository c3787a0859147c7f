package com.dorsario.lock.nfclibrary.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * All output goes under the single Android tag "NfcLibrary". The caller's tag becomes part of the
 * message text.
 */
public class Logger2 {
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
}
