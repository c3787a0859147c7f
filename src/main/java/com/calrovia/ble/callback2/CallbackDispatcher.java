package com.calrovia.ble.callback2;

public class CallbackDispatcher {
}
