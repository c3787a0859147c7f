package com.calrovia.ble.b.c;

public class j {
}
