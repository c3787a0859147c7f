package com.calrovia.ble.callback.handler;

public class BleBaseHandler {
}
