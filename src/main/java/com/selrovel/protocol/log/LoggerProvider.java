/*
 * Static holder of loggers: until init runs, both getters return the fallback, a no-op unless
 * setFallbackLogger replaced it. init then creates the SDK and perf file loggers, each delegating
 * to the fallback current at that moment.
 */
package com.selrovel.protocol.log;

import java.io.File;

public class LoggerProvider {

    private static Logger fallbackLogger = new NoOpLogger();

    private static FileLogger sdkFileLogger;

    private static FileLogger perfFileLogger;

    public static void setFallbackLogger(Logger logger) {
        fallbackLogger = logger;
    }

    public static Logger getSdkLogger() {
        return sdkFileLogger != null ? sdkFileLogger : fallbackLogger;
    }

    public static Logger getPerfLogger() {
        return perfFileLogger != null ? perfFileLogger : fallbackLogger;
    }

    public static Logger getFallbackLogger() {
        return fallbackLogger;
    }

    /**
     * Each logger is created only while its field is null, so later calls keep the first
     * directory, and a fallback set afterwards never reaches the existing file loggers.
     */
    public static synchronized void init(File logDir) {
        if (sdkFileLogger == null) {
            sdkFileLogger = new FileLogger(logDir, "sdk");
            sdkFileLogger.setDelegate(fallbackLogger);
        }
        if (perfFileLogger == null) {
            perfFileLogger = LogFacade.createFileLogger(logDir);
            perfFileLogger.setDelegate(fallbackLogger);
        }
    }
}
