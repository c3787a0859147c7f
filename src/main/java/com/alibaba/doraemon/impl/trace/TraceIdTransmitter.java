package com.alibaba.doraemon.impl.trace;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;

/**
 * Carries the calling thread's trace id into work that runs on another thread: the wrapped task
 * runs under that id and the thread's own id is restored afterwards.
 */
public class TraceIdTransmitter {

    public static Runnable wrapRunnable(final Runnable r) {
        final String traceId = TraceId.getThreadTraceId();
        if (r == null || traceId == null) {
            return r;
        }
        return new Runnable() {
            @Override
            public void run() {
                String old = TraceId.getThreadTraceId();
                TraceId.setThreadTraceId(traceId);
                try {
                    r.run();
                } finally {
                    TraceId.setThreadTraceId(old);
                }
            }
        };
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Callable<?> wrapCallable(final Callable c) {
        final String traceId = TraceId.getThreadTraceId();
        if (c == null || traceId == null) {
            return c;
        }
        return new Callable() {
            @Override
            public Object call() throws Exception {
                String old = TraceId.getThreadTraceId();
                TraceId.setThreadTraceId(traceId);
                try {
                    return c.call();
                } finally {
                    TraceId.setThreadTraceId(old);
                }
            }
        };
    }

    /**
     * A message for the main thread that runs r under the current trace id.
     */
    public static Message obtainMessage(Runnable r) {
        return Message.obtain(new Handler(Looper.getMainLooper()), wrapRunnable(r));
    }
}
