/*
 * Static logging front end that forwards to the shared "doraemon" Logger. Every call except wtf
 * first compares its level with sLogLevel, and debug calls also need the running mode from
 * Doraemon.getRunningMode to be debug or gray. A dropped message returns 0; otherwise the call
 * returns the Logger's result.
 */
package com.alibaba.doraemon;

import android.util.Log;

public class DoraemonLog {
    private static Logger sLogger = Logger.getLogger("doraemon");
    /**
     * VERBOSE is the lowest Android level and nothing here changes this value, so only the mode
     * check and the Logger's own checks filter messages.
     */
    private static int    sLogLevel = Log.VERBOSE;
    private static final String WRITE_TO_FILE_LOG_E = "[E]";
    private static final String WRITE_TO_FILE_LOG_W = "[W]";
    private static final String WRITE_TO_FILE_LOG_I = "[I]";
    private static final String WRITE_TO_FILE_LOG_D = "[D]";
    private static final String WRITE_TO_FILE_LOG_V = "[V]";

    /**
     * Returns 0 in MODE_RELEASE without calling the Logger; otherwise the Logger still applies its
     * own isLoggable check for debug.
     */
    public static int d(String aTag, String aMsg) {
        // debug logs are only written in debug or gray mode
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() 
        		|| Doraemon.MODE_GRAY == Doraemon.getRunningMode()) {
        	if (DoraemonLog.sLogLevel <= Log.DEBUG) {
        		return sLogger.d(aTag, aMsg);
        	}
            return 0;
        } else {
            return 0;
        }
    }

    public static int e(String aTag, String aMsg) {
    	if (DoraemonLog.sLogLevel <= Log.ERROR) {
    		return sLogger.e(aTag, aMsg);
    	}
        return 0;
    }

    public static int i(String aTag, String aMsg) {
        if (DoraemonLog.sLogLevel <= Log.INFO) {
    		return sLogger.i(aTag, aMsg);
        }
        return 0;
    }

    public static int v(String aTag, String aMsg) {
    	if (DoraemonLog.sLogLevel <= Log.VERBOSE) {
    		return sLogger.v(aTag, aMsg);
    	}
        return 0;
    }

    public static int w(String aTag, String aMsg) {
    	if (DoraemonLog.sLogLevel <= Log.WARN) {
    		return sLogger.w(aTag, aMsg);
    	}
        return 0;
    }
    
    /**
     * wtf skips both the level and the mode checks, so it always reaches the Logger.
     */
    public static int wtf(String aTag, String aMsg) {
        return sLogger.wtf(aTag, aMsg);
    }

    public static int wtf(String aTag, String aMsg, Throwable aThrowable) {
        return sLogger.wtf(aTag, aMsg, aThrowable);
    }

    /**
     * Same rules as d(String, String), with the throwable passed along.
     */
    public static int d(String aTag, String aMsg, Throwable aThrowable) {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() 
        		|| Doraemon.MODE_GRAY == Doraemon.getRunningMode()) {
        	if (DoraemonLog.sLogLevel <= Log.DEBUG) {
        		return sLogger.d(aTag, aMsg, aThrowable);
        	}
            return 0;
        } else {
            return 0;
        }
    }

    public static int e(String aTag, String aMsg, Throwable aThrowable) {
    	if (DoraemonLog.sLogLevel <= Log.ERROR) {
    		return sLogger.e(aTag, aMsg, aThrowable);
    	}
        return 0;
    }

    public static int i(String aTag, String aMsg, Throwable aThrowable) {
    	if (DoraemonLog.sLogLevel <= Log.INFO) {
    		return sLogger.i(aTag, aMsg, aThrowable);
    	}
        return 0;
    }

    public static int v(String aTag, String aMsg, Throwable aThrowable) {
    	if (DoraemonLog.sLogLevel <= Log.VERBOSE) {
    		return sLogger.v(aTag, aMsg, aThrowable);
    	}
        return 0;
    }

    public static int w(String aTag, String aMsg, Throwable aThrowable) {
    	if (DoraemonLog.sLogLevel <= Log.WARN) {
    		return sLogger.w(aTag, aMsg, aThrowable);
    	}
        return 0;
    }

    /**
     * Without a tag, the Logger tags the message with its category alone.
     */
    public static int wtf(String aMsg, Throwable aThrowable) {
        return sLogger.wtf(aMsg, aThrowable);
    }
}
