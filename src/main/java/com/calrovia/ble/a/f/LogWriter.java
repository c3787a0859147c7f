package com.calrovia.ble.a.f;

import com.calrovia.ble.core.log.Logger;

/**
 * The logger under the name the connection and parser code use; see {@link Logger}.
 */
public class LogWriter {
    public static void log(Object caller, String message, int level) {
        Logger.log(caller, message, level);
    }
}
