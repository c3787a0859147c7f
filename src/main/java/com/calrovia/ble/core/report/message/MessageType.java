package com.calrovia.ble.core.report.message;

/**
 * Kinds of SDK log and report messages.
 */
public enum MessageType {
    Operating_Msg, Warning_Message, Program_Exception, Abnormal_Disconnect, Message_Remind,
    Read_Character, Read_Response, Push_Message, Scan_Message, Scan_Timeout
}
