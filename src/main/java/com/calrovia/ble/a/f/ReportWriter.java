package com.calrovia.ble.a.f;

import com.calrovia.ble.core.log.ErrorReporter;
import com.calrovia.ble.core.report.message.MessageType;

/**
 * The report collector under the name the connection and parser code use; see
 * {@link ErrorReporter}.
 */
public class ReportWriter {
    private static final ReportWriter INSTANCE = new ReportWriter();

    public static ReportWriter getInstance() {
        return INSTANCE;
    }

    public void report(String mac, com.calrovia.ble.a.c.a.ReportType type, boolean log, String message, String extra) {
        ErrorReporter.getInstance().report(mac, MessageType.valueOf(type.name()), log, message, extra);
    }
}
