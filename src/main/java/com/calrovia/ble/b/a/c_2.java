package com.calrovia.ble.b.a;

public enum c_2 {
}
