/*
 * Global, mutable static settings for the protocol layer: timeouts, I/O mode, feature switches,
 * hosts and app credentials, buffer and log sizes, rate limiters and heartbeat mode. Defaults are
 * set once in the static block when the class loads. Other code may overwrite them later, as
 * LwpManager.init does for appSecret, and readers see whatever value is current.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.build.BuildInfo;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.log.FileLogger;
import com.selrovel.protocol.util.RateLimiter;

public class ProtocolConfig {

    /**
     * Computed once from BuildInfo when the class loads.
     */
    public static final String userAgent = BuildInfo.getUserAgent();

    public static long idleTimeoutMillis;

    public static long handshakeTimeoutMillis;

    public static long pingTimeoutMillis;

    public static int socketTimeoutMillis;

    public static long sessionTimeoutMillis;

    public static long keepAliveMillis;

    public static long retryDelayMillis;

    public static int backgroundIdleMillis;

    public static int sendTimeoutMillis;

    public static long reconnectDelayMillis;

    public static int readTimeoutMillis;

    public static Connection.IoMode ioMode;

    public static boolean enableHeartbeat;

    public static boolean enableLogging;

    public static FileLogger.Level logLevel;

    public static boolean verboseLogging;

    public static boolean enableRetry;

    public static boolean enableReconnect;

    public static String backupHost;

    public static String serverHost;

    public static String appKey;

    public static String appSecret;

    public static int bufferSize;

    public static int maxMessageSize;

    public static boolean enableCache;

    public static int threadPoolSize;

    public static int maxLogFileSize;

    public static int rateLimitPerSecond;

    public static int burstLimit;

    /**
     * volatile so that a replaced limiter becomes visible to other threads.
     */
    public static volatile RateLimiter sendRateLimiter;

    public static volatile RateLimiter receiveRateLimiter;

    public static long tokenLifetimeMillis;

    public static int protocolVersion;

    public static String platform;

    /** 1 picks the adaptive heartbeat interval, anything else a fixed one. */
    public static int heartbeatMode;

    static  {
        // Timeouts are products in milliseconds; for example, 5 * 60 * 1000 is 300,000, five
        // minutes.
        idleTimeoutMillis = 5 * 60 * 1000;
        handshakeTimeoutMillis = 2 * 60 * 1000;
        pingTimeoutMillis = 10 * 1000;
        socketTimeoutMillis = 20 * 1000;
        sessionTimeoutMillis = 2 * 60 * 1000;
        keepAliveMillis = 5 * 60 * 1000;
        retryDelayMillis = 10 * 1000;
        backgroundIdleMillis = 10 * 60 * 1000;
        sendTimeoutMillis = 10 * 1000;
        reconnectDelayMillis = 8 * 1000;
        readTimeoutMillis = 20 * 1000;
        ioMode = Connection.IoMode.BIO;

        enableHeartbeat = true;
        enableLogging = true;
        logLevel = FileLogger.Level.INFO;
        verboseLogging = false;
        enableRetry = true;
        enableReconnect = true;

        // Hosts and credentials start empty; LwpManager.init replaces appSecret when an extension
        // is present.
        backupHost = "";
        serverHost = "";
        appKey = "";
        appSecret = "";

        bufferSize = 40000;
        maxMessageSize = 100000;
        enableCache = true;
        threadPoolSize = 2;
        // 5 * 1024 * 1024 is 5,242,880 bytes.
        maxLogFileSize = 5 * 1024 * 1024;

        rateLimitPerSecond = 20;
        burstLimit = 100;
        // The send limiter is built from rateLimitPerSecond and the receive limiter from
        // burstLimit, using the values just assigned; changing those fields later does not rebuild
        // the limiters.
        sendRateLimiter = RateLimiter.create(rateLimitPerSecond);
        receiveRateLimiter = RateLimiter.create(burstLimit);

        // 2 * 60 * 60 * 1000 is 7,200,000 ms, two hours, computed as an int, which it fits, and
        // then widened to long.
        tokenLifetimeMillis = 2 * 60 * 60 * 1000;

        protocolVersion = 1;

        platform = "Android";

        heartbeatMode = 1;
    }

}
