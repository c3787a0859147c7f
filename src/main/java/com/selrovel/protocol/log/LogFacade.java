/*
 * Static front end that writes fixed-form protocol events through one shared logger, which stays
 * the fallback logger until createFileLogger installs a raw, uploadable FileLogger. The session
 * and record lines are remembered so HeaderRotateListener can repeat them at the top of each new
 * file. Two of the methods cap repeats per key through rateCounters, which each rotation clears.
 */
package com.selrovel.protocol.log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LogFacade {
    static Logger logger = LoggerProvider.getFallbackLogger();
    static String lastStart = null;
    static String lastEvent = null;
    static String keySuffix = null;
    static ConcurrentHashMap<String, AtomicInteger> rateCounters = new ConcurrentHashMap<String, AtomicInteger>();

    public static FileLogger createFileLogger(File directory) {
        // A maxPending of 3 makes this logger write once three records are buffered, and the
        // listener replays the remembered lines.
        logger = new FileLogger(directory, "", true, true, new HeaderRotateListener(), 3);
        return (FileLogger) logger;
    }

    /**
     * Everything goes out at ERROR, the highest level, so no logLevel setting filters these lines.
     */
    private static void write(String format, Object... args) {
        logger.error(String.format(format, args));
    }


    public static void logSession(long delta, String os, String ver, String sessionId, String reason) {
        String msg = String.format("", delta, os, sessionId, reason, ver);
        write(msg);
        lastStart = msg;
    }


    public static void logRecord(String network, String ver, String config) {
        String log = String.format("", network, ver, config);
        write(log);
        lastEvent = log;
        // The version becomes the suffix of every rate-limit key, so counts are kept separately
        // per version; before the first call the suffix is null and keys end in the text null.
        keySuffix = ver;
    }


    public static void logTransfer(long count, long size, long time, boolean quality, long ret, boolean cancel) {
        write("",
                count, size, time, (quality ? 1 : 0), ret, (cancel ? 0 : 1));
    }


    public static void logRateLimited(String key, long queueTime, int responseCode, int requestTime) {
        String name = key + keySuffix + requestTime;
        AtomicInteger count = rateCounters.get(name);
        if (count == null) {
            count = new AtomicInteger();
            // putIfAbsent keeps one counter per name when two threads race, and the losing thread
            // adopts the winner's counter.
            AtomicInteger putIfAbsent = rateCounters.putIfAbsent(name, count);
            if (putIfAbsent != null) {
                count = putIfAbsent;
            }
        }
        // Key, version suffix and request time together name the counter; the eleventh call with
        // the same name before the next file rotation is skipped, and so is every call after it.
        if (count.incrementAndGet() > 10) {
            return;
        }
        write("",
                key, queueTime, responseCode, requestTime);
    }


    public static void logResult(long requestTime, long responseTime, boolean code) {
        write("", requestTime, responseTime, (code ? 0 : 1));
    }


    public static void logCounted(String key, long value) {
        String name = key + keySuffix;
        AtomicInteger count = rateCounters.get(name);
        if (count == null) {
            count = new AtomicInteger();
            AtomicInteger putIfAbsent = rateCounters.putIfAbsent(name, count);
            if (putIfAbsent != null) {
                count = putIfAbsent;
            }
        }
        // Same cap without the request time, so the limit of 10 applies per key and version.
        if (count.incrementAndGet() > 10) {
            return;
        }
        write("", key, value);
    }


    public static void logPair(int remoteServer, int readMs) {
        write("", remoteServer, readMs);
    }
}
