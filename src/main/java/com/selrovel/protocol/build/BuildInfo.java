package com.selrovel.protocol.build;

/**
 * The protocol library's version, sent in the user agent and with uploaded logs.
 */
public class BuildInfo {
    static final String VERSION = "1.0.0";
    static final String COMMIT = "local";
    static final String BUILD_TIME = "0";

    public static String getUserAgent() {
        return "LWP/" + VERSION;
    }

    public static String getCommit() {
        return COMMIT;
    }

    public static String getBuildTime() {
        return BUILD_TIME;
    }
}
