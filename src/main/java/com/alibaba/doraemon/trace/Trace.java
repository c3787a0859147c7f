/*
 * Trace logging. startTrace takes a log directory, a flag and optional trace ids. info and error
 * write entries, endTrace ends the trace, and the fill methods copy entries between two dates to
 * an OutputStream. wrapRunnable, wrapCallable and obtainMessage carry the current trace id onto
 * other threads.
 */
package com.alibaba.doraemon.trace;

import android.os.Message;

import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Writes trace logs and carries a trace id across threads.
 */
public interface Trace {
    void bridge(String from, String to);

    void bridgeFrom(String from);

    void bridgeTo(String to);

    void endTrace();

    void error(String... params);

    void fill2OutputStream(OutputStream output, String category, int flag, Date startDate, Date endDate);

    void fillAll2OutputStream(OutputStream output, int fillToLevel, Date earliest, Date latest);

    void fillAll2OutputStream(String category, OutputStream output, int fillToLevel, Date earliest, Date latest);

    void info(String... params);

    Message obtainMessage(Runnable r);

    void startTrace(String logDirectory, String flag, String... traceId);

    Callable<?> wrapCallable(Callable<?> c);

    Runnable wrapRunnable(Runnable r);
}
