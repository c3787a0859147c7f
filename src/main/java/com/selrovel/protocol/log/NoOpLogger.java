package com.selrovel.protocol.log;

/**
 * Default fallback in LoggerProvider. It discards everything, so logging before init or
 * setFallbackLogger prints nothing.
 */
final class NoOpLogger implements Logger {
    @Override
    public void debug(String message) {

    }

    @Override
    public void info(String message) {

    }

    @Override
    public void warn(String message) {

    }

    @Override
    public void error(String message) {

    }

    @Override
    public void debugFormatted(String format, Object... args) {

    }

    @Override
    public void infoFormatted(String format, Object... args) {

    }

    @Override
    public void warnFormatted(String format, Object... args) {

    }

    @Override
    public void logError(String message, Throwable throwable) {

    }

}
