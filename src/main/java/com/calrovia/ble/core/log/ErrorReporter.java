package com.calrovia.ble.core.log;

public class ErrorReporter {
}
