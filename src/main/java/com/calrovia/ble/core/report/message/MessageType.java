package com.calrovia.ble.core.report.message;

public enum MessageType {
}
