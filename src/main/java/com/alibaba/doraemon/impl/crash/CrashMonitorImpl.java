/*
 * Collects crash handlers and installs itself as the process-wide default uncaught-exception
 * handler the first time a handler is registered. When a thread dies from an uncaught throwable,
 * each registered handler is told in registration order, and then the handler that was the default
 * before installation receives the same crash.
 */
package com.alibaba.doraemon.impl.crash;

import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;

import java.util.ArrayList;
import java.util.List;

public class CrashMonitorImpl implements CrashMonitor, Thread.UncaughtExceptionHandler {
    /**
     * The default handler captured when this instance installs itself; it may be null if none had
     * been set.
     */
    private Thread.UncaughtExceptionHandler mDefultExceptionHandler;

    private static final List<CrashHandler> mCrashHandlers = new ArrayList<CrashHandler>();
    private boolean mInited = false;

    protected CrashMonitorImpl() {
    }

    @Override
    public void registerCrashHandler(CrashHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (mCrashHandlers) {
            // Guarded by the list lock, so concurrent first registrations on one instance install
            // it just once.
            if (!mInited) {
                mDefultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(this);
                mInited = true;
            }
            mCrashHandlers.add(handler);
        }
    }

    @Override
    public void unregisterCrashHandler(CrashHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (mCrashHandlers) {
            // ArrayList.remove drops only the first equal entry, so a handler added twice is still
            // notified once.
            mCrashHandlers.remove(handler);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable crash) {
        synchronized (mCrashHandlers) {
            for (CrashHandler handler : mCrashHandlers) {
                handler.onCaughtCrash(thread, crash);
            }
            if (mDefultExceptionHandler != null) {
                mDefultExceptionHandler.uncaughtException(thread, crash);
            }
        }
    }

}
