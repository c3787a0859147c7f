/*
 * Logging contract of four levels, their printf-style variants and an error call that takes a
 * throwable; AndroidLogger, NoOpLogger and the file loggers implement it.
 */
package com.selrovel.protocol.log;

public interface Logger {
    public void debug(String message);
    public void info(String message);
    public void warn(String message);
    public void error(String message);
    public void debugFormatted(String format, Object... args);
    public void infoFormatted(String format, Object... args);
    public void warnFormatted(String format, Object... args);
    public void logError(String message, Throwable throwable);
}
