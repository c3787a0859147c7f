/*
 * Builds report messages and hands them to the shared ErrorReporter. The three build methods
 * produce identical ReportMessage objects; the warning and scan forms only forward to
 * buildMessage, so a message's kind is carried by its MessageType alone.
 */
package com.calrovia.ble.callback.handler;

import com.calrovia.ble.core.log.ErrorReporter;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.report.message.MessageType;

/**
 * Report helpers for the SDK's parts: build a report message, then dispatch it to the
 * {@link ErrorReporter}.
 */
public class BleBaseHandler {

    /** A report waiting to be dispatched. */
    public static class ReportMessage {
        public final String mac;
        public final String message;
        public final MessageType type;
        public final String extra;
        /**
         * Whether ErrorReporter also writes the report to logcat.
         */
        public final boolean log;

        public ReportMessage(String mac, String message, MessageType type, String extra, boolean log) {
            this.mac = mac;
            this.message = message;
            this.type = type;
            this.extra = extra;
            this.log = log;
        }
    }

    public ReportMessage buildMessage(String mac, String message, MessageType type, String extra, boolean log) {
        return new ReportMessage(mac, message, type, extra, log);
    }

    public ReportMessage buildWarningMessage(String mac, String message, MessageType type, String extra, boolean log) {
        return buildMessage(mac, message, type, extra, log);
    }

    public ReportMessage buildScanMessage(String mac, String message, MessageType type, String extra, boolean log) {
        return buildMessage(mac, message, type, extra, log);
    }

    public void dispatchMessage(ReportMessage report) {
        // A null report is dropped without a log line.
        if (report != null) {
            // ErrorReporter takes the log flag third and the message fourth, which is not the
            // constructor's order.
            ErrorReporter.getInstance().report(report.mac, report.type, report.log, report.message, report.extra);
        }
    }

    public void log(String message) {
        // Level 3 is android.util.Log's debug priority.
        Logger.log(this, message, 3);
    }
}
