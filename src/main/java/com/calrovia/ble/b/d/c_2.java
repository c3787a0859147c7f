package com.calrovia.ble.b.d;

public enum c_2 {
}
