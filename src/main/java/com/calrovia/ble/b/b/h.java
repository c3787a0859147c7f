package com.calrovia.ble.b.b;

public class h {
}
