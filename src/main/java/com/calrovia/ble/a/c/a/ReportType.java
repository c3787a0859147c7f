package com.calrovia.ble.a.c.a;

/**
 * Kinds of SDK report messages, as the connection and parser code names them; see
 * {@link com.calrovia.ble.core.report.message.MessageType}.
 */
public enum ReportType {
    Operating_Msg, Warning_Message, Program_Exception, Abnormal_Disconnect, Message_Remind,
    Read_Character, Read_Response, Push_Message, Scan_Message, Scan_Timeout
}
