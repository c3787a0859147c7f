package com.calrovia.ble.a.c.a;

public enum a_2 {
}
