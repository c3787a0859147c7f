package com.calrovia.ble.a;

public enum a_2 {
}
