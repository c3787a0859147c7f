/*
 * Keeps the latest report messages in memory and can also write each one to logcat through Logger.
 * report and reports are synchronized on the single instance, so reports from any thread land in
 * one list. reports() returns a copy that later reports do not change.
 */
package com.calrovia.ble.core.log;

import com.calrovia.ble.core.report.message.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the SDK's report messages (the last 200), per device mac, and logs each one.
 */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    private static final int MAX = 200;

    /** One report line. */
    public static class Report {
        public final String mac;
        public final MessageType type;
        public final String message;
        public final String extra;
        /**
         * Stamped when the report is built, in epoch milliseconds.
         */
        public final long time = System.currentTimeMillis();

        Report(String mac, MessageType type, String message, String extra) {
            this.mac = mac;
            this.type = type;
            this.message = message;
            this.extra = extra;
        }

        @Override
        public String toString() {
            return type + " [" + mac + "] " + message + (extra != null ? " (" + extra + ")" : "");
        }
    }

    private final List<Report> reports = new ArrayList<Report>();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /** @param log whether the message also goes to logcat */
    public synchronized void report(String mac, MessageType type, boolean log, String message, String extra) {
        Report report = new Report(mac, type, message, extra);
        reports.add(report);
        // At most 200 reports are kept: the 201st pushes out the oldest, at index 0.
        if (reports.size() > MAX) {
            reports.remove(0);
        }
        if (log) {
            // Program_Exception logs at level 6, error, and every other type logs at 4, info.
            Logger.log(ErrorReporter.class, report.toString(), type == MessageType.Program_Exception ? 6 : 4);
        }
    }

    public synchronized List<Report> reports() {
        return new ArrayList<Report>(reports);
    }
}
