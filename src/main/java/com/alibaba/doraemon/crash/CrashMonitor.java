/*
 * Keeps CrashHandlers that are told of uncaught exceptions; handlers can be registered and
 * removed.
 */
package com.alibaba.doraemon.crash;

public interface CrashMonitor {
    void registerCrashHandler(CrashHandler handler);

    void unregisterCrashHandler(CrashHandler handler);
}
