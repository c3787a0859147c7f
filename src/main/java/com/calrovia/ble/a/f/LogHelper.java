/*
 * Lets subclass managers build an Entry and write it later: an entry with no report type goes to
 * Logger at its level, while one with a type becomes an ErrorReporter report under the MessageType
 * of the same name.
 */
package com.calrovia.ble.a.f;

import com.calrovia.ble.core.log.ErrorReporter;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.report.message.MessageType;

/**
 * Log helpers of the SDK's managers: buildLog builds a plain log line or a report, printLog
 * writes either.
 */
public abstract class LogHelper {

    /** A log line or report waiting to be written. */
    protected static final class Entry {
        final String mac;
        final String message;
        final com.calrovia.ble.a.c.a.ReportType type;
        final String extra;
        final boolean print;
        final int level;

        Entry(String mac, String message, com.calrovia.ble.a.c.a.ReportType type, String extra, boolean print, int level) {
            this.mac = mac;
            this.message = message;
            this.type = type;
            this.extra = extra;
            this.print = print;
            this.level = level;
        }
    }

    protected Entry buildLog(String message, int level) {
        // The type stays null, so printLog sends this entry to Logger.
        return new Entry(null, message, null, null, true, level);
    }

    protected Entry buildLog(String mac, String message, com.calrovia.ble.a.c.a.ReportType type, String extra, boolean print) {
        // Report entries get level 4, which printLog does not use for reports.
        return new Entry(mac, message, type, extra, print, 4);
    }

    protected void printLog(Entry entry) {
        if (entry.type == null) {
            Logger.log(this, entry.message, entry.level);
        } else {
            // valueOf matches by constant name, so every ReportType needs a MessageType constant
            // of the same name, or this throws IllegalArgumentException.
            ErrorReporter.getInstance().report(entry.mac, MessageType.valueOf(entry.type.name()), entry.print, entry.message, entry.extra);
        }
    }
}
