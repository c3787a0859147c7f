package com.calrovia.ble.a.f;

import com.calrovia.ble.core.log.ErrorReporter;
import com.calrovia.ble.core.report.message.MessageType;

/**
 * The report collector under the name the connection and parser code use; see
 * {@link ErrorReporter}.
 */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public void a(String mac, com.calrovia.ble.a.c.a.ReportType type, boolean log, String message, String extra) {
        ErrorReporter.getInstance().report(mac, MessageType.valueOf(type.name()), log, message, extra);
    }
}
